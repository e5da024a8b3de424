// Stand-in for the crash reporter's user-data JSON object under the shrunk name its callers use (the served firebase-crashlytics names its classes otherwise).
package da

import org.json.JSONObject

open class g_2 : JSONObject()
