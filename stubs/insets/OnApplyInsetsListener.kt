// Stand-in for Material's window-insets listener with padding (internal in the served library).
package insets

import android.view.View
import views.InsetsCompat

interface OnApplyInsetsListener {
    fun onApplyWindowInsets(view: View, insets: InsetsCompat, padding: PaddingState): InsetsCompat
}
