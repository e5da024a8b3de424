package app.ui

import android.view.View
import com.fenlevio.core.ui.activities.MainActivity

/** A tap on the main screen's update banner: installs the update that Play has downloaded. */
class AppUpdateClickListener(private val activity: MainActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.appUpdateManager.completeUpdate()
    }
}
