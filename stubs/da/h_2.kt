// Stand-in for the crash reporter's session metadata store (package-private in the served firebase-crashlytics, under other names): JSON files in a folder per session.
package da

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.nio.charset.Charset

class h_2(@JvmField val a: Files) {

    /** The session folders under [root]. */
    class Files(private val root: File) {
        /** The file [name] of session [sessionId]; its folder is created when missing. */
        fun f(sessionId: String?, name: String): File {
            val dir = File(root, sessionId.toString())
            dir.mkdirs()
            return File(dir, name)
        }
    }

    /** Writes the custom keys of a session as one JSON object (internal keys go to their own file). */
    fun h(sessionId: String?, keys: Map<String?, String?>, isInternal: Boolean) {
        val file = a.f(sessionId, if (isInternal) "internal-keys" else "keys")
        try {
            val json = JSONObject()
            for ((key, value) in keys) {
                if (key != null) json.put(key, value ?: JSONObject.NULL)
            }
            file.writeText(json.toString(), b)
        } catch (e: Exception) {
            Log.w(TAG, "Error serializing key/value metadata.", e)
            f(file)
        }
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"

        @JvmField
        val b: Charset = Charsets.UTF_8

        /** The rollout state as JSON. */
        @JvmStatic
        fun e(rollouts: List<String?>): String = JSONObject().put("rolloutsState", JSONArray(rollouts)).toString()

        /** Deletes a metadata file that could not be written. */
        @JvmStatic
        fun f(file: File) {
            if (file.exists() && !file.delete()) Log.w(TAG, "Could not delete " + file.path)
        }

        /** Logs why the file is dropped, then deletes it. */
        @JvmStatic
        fun g(file: File, message: String) {
            Log.d(TAG, message)
            f(file)
        }
    }
}
