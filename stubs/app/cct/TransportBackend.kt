// Stand-in for the CCT backend's settings (private fields of a package-private class in the served transport-backend-cct): read timeout and the request encoder's config.
package app.cct

class TransportBackend(@JvmField val readTimeout: Int, @JvmField val encoder: Encoder) {
    class Encoder(@JvmField val config: Any)
}
