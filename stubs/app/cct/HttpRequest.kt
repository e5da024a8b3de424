// Stand-in for the CCT backend's upload request (package-private in the served transport-backend-cct): the URL, the body and the API key of one upload.
package app.cct

import java.net.URL

class HttpRequest(@JvmField val url: URL, @JvmField val requestBody: Any, @JvmField val apiKey: String?)
