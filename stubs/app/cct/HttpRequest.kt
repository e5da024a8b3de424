// Stand-in for the transport runtime's CCT request (library not served): the URL, the body and the API key of one upload.
package app.cct

import java.net.URL

class HttpRequest(@JvmField val url: URL, @JvmField val requestBody: Any, @JvmField val apiKey: String?)
