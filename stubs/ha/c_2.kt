// Stand-in for the crash reporter's per-session user metadata under the shrunk name and fields its callers use (UserMetadata in the served firebase-crashlytics keeps them private): its metadata store and the user ID.
package ha

import da.h_2
import java.util.concurrent.atomic.AtomicMarkableReference

class c_2(@JvmField val b: h_2) {
    /** The user ID; null until one is set. */
    @JvmField
    val g = AtomicMarkableReference<String?>(null, false)
}
