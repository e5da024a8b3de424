/*
 * Copies the invitation link from the form into the clipboard when tapped, then shows a check mark
 * as the field's end icon and disables the copy button before handing the views to
 * CopyInviteLinkTask on the main dispatcher.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.alvatix.isay.R
import com.fenlevio.core.ui.activities.InviteWithLinkAndEmailFormActivity
import androidx.core.content.ContextCompat as ContextDrawables
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tasks.CopyInviteLinkTask

class CopyInviteLinkListener(
    val activity: InviteWithLinkAndEmailFormActivity,
    val inputLayout: TextInputLayout,
    val copyButton: View,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val binding = activity.binding
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text comes from activity.binding.inputField, not from inputLayout; the label
        // is only the clip's description.
        clipboard.setPrimaryClip(
            ClipData.newPlainText(
                "Invitation link",
                binding.inputField.text.toString()
            )
        )

        inputLayout.endIconDrawable = ContextDrawables.getDrawable(activity, R.drawable.ic_check)
        copyButton.background = null
        copyButton.isActivated = false
        copyButton.isClickable = false
        copyButton.isFocusable = false
        // Launched only after the button stops taking clicks, so repeat taps cannot start a second
        // task.
        GlobalScope.launch(
            context = Dispatchers.Main,
            block = CopyInviteLinkTask(inputLayout, activity, copyButton, null, 5)
        )
    }
}
