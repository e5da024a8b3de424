// Stand-in over AndroidX WindowInsetsCompat: the system-window insets under the names its callers use.
package views

import androidx.core.view.WindowInsetsCompat

class InsetsCompat(@JvmField val insets: WindowInsetsCompat) {
    fun bottomInset(): Int = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
    fun leftInset(): Int = insets.getInsets(WindowInsetsCompat.Type.systemBars()).left
    fun rightInset(): Int = insets.getInsets(WindowInsetsCompat.Type.systemBars()).right
}
