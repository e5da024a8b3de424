// Stand-in for the transport runtime's CCT response (library not served): status, redirect target and the server's wait time.
package app.cct

import java.net.URL

class TransportResponse(@JvmField val code: Int, @JvmField val redirectUrl: URL?, @JvmField val nextRequestMillis: Long)
