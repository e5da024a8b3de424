// Stand-in for the CCT backend's upload response (package-private in the served transport-backend-cct): status, redirect target and the server's wait time.
package app.cct

import java.net.URL

class TransportResponse(@JvmField val code: Int, @JvmField val redirectUrl: URL?, @JvmField val nextRequestMillis: Long)
