package app.ui

import android.content.DialogInterface
import androidx.core.app.ActivityCompat

/** A dialog's confirming button: asks the system for the permissions; the result comes back to the activity. */
class PermissionRequestAction(
    private val activity: BaseActivity,
    private val permissions: Array<String>,
    private val requestCode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }
}
