// Stand-in for AndroidX ViewCompat's view-tag map (internal in the served library).
package views

import android.view.View
import java.util.WeakHashMap

object ViewHelper {
    @JvmField
    val viewMap: WeakHashMap<View, Any> = WeakHashMap()
}
