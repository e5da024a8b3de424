// Stand-in for the crash reporter's common utilities under the shrunk name and member its callers use (CommonUtils.closeOrLog in the served firebase-crashlytics): closing a stream, logging a failure.
package ba

import android.util.Log
import java.io.Closeable
import java.io.IOException

object f_2 {
    @JvmStatic
    fun b(closeable: Closeable?, message: String) {
        if (closeable == null) return
        try {
            closeable.close()
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", message, e)
        }
    }
}
