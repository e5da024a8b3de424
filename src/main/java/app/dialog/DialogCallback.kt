package app.dialog

import android.content.DialogInterface

/** Runs the screen's callback when its dialog goes away. */
class DialogCallback(private val action: () -> Any?, private val kind: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        action()
    }
}
