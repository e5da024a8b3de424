// Stand-in for the crash reporter's user-data JSON object (Crashlytics is not served).
package da

import org.json.JSONObject

open class g_2 : JSONObject()
