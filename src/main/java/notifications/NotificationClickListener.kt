package notifications

import android.content.Context
import android.content.Intent
import com.fenlevio.core.ui.activities.OpenPushActivity
import com.onesignal.notifications.INotificationClickEvent
import com.onesignal.notifications.INotificationClickListener

/**
 * Opens a clicked push: its "url" (from the data payload, else the launch URL) goes to [OpenPushActivity] as
 * "push_url"; a push without one opens the app's start.
 */
class NotificationClickListener(private val context: Context) : INotificationClickListener {

    override fun onClick(event: INotificationClickEvent) {
        val notification = event.notification
        val url = notification.additionalData?.optString("url")?.takeIf { it.isNotEmpty() } ?: notification.launchURL
        val intent = (if (url.isNullOrEmpty()) context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            else Intent(context, OpenPushActivity::class.java).putExtra("push_url", url))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)
    }
}
