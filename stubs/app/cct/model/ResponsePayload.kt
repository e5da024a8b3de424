// Stand-in for the CCT log response under the names its callers use (LogResponse.fromJson and getNextRequestWaitMillis in the served transport-backend-cct): the wait time that the server asks for.
package app.cct.model

import java.io.Reader
import org.json.JSONObject

class ResponsePayload(@JvmField val waitMillis: Long) {
    companion object {
        @JvmStatic
        fun parse(reader: Reader): ResponsePayload =
            ResponsePayload(JSONObject(reader.readText()).optLong("nextRequestWaitMillis", 0L))
    }
}
