package tasks

import android.view.View
import androidx.core.content.ContextCompat
import com.alvatix.isay.R
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * The step after the invite link was copied: the check mark stays for the given seconds, then the
 * copy icon and its button come back.
 */
fun CopyInviteLinkTask(
    inputLayout: TextInputLayout,
    activity: android.app.Activity,
    copyButton: View,
    background: android.graphics.drawable.Drawable?,
    seconds: Int
): suspend CoroutineScope.() -> Unit = {
    delay(seconds * 1000L)
    inputLayout.endIconDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_copy)
    copyButton.background = background
    copyButton.isActivated = true
    copyButton.isClickable = true
    copyButton.isFocusable = true
}
