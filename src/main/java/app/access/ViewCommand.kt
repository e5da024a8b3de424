// AndroidX's accessibility view command, reached through the name its callers implement.
package app.access

import android.view.View
import androidx.core.view.accessibility.AccessibilityViewCommand

interface ViewCommand : AccessibilityViewCommand {
    /** Scrolls the pager [view] forward by one page. */
    fun advancePage(view: View): Boolean

    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean = advancePage(view)
}
