package app.dispatch

import android.widget.EditText

/** An item that shows or hides the password in its field. */
interface PasswordToggleItem {
    val passwordField: EditText?

    fun refreshVisibility()
}
