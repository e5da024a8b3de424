/*
 * Same padding rule as MainInsetsListener with a caller-given colour: side padding from status-bar
 * insets, zero top and bottom, insets passed on.
 */
package app.ui

import android.view.View
import android.view.WindowInsets

class StatusBarPaddingListener(val backgroundColor: Int) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        val statusbarInsets = insets.getInsets(WindowInsets.Type.statusBars())
        view.setBackgroundColor(backgroundColor)
        view.setPadding(statusbarInsets.left, 0, statusbarInsets.right, 0)
        return insets
    }
}
