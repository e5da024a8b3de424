// Stand-in for the transport runtime's CCT backend settings (library not served): read timeout and the request encoder's config.
package app.cct

class TransportBackend(@JvmField val readTimeout: Int, @JvmField val encoder: Encoder) {
    class Encoder(@JvmField val config: Any)
}
