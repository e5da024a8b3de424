package runnables

import android.view.MenuItem
import androidx.appcompat.widget.MenuItemHoverListener
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.closesImmediately
import menus.ShownMenu

/**
 * The delayed hover action of a cascading popup: closes the menu shown after the hovered one, then
 * opens the hovered item's sub-menu when it has one.
 */
class DeferredAction(
    private val listener: MenuItemHoverListener,
    private val next: ShownMenu?,
    private val item: MenuItem,
    private val menu: MenuBuilder,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {
        if (next != null) {
            val popup = next.popup
            // Closes at once so the next sub-menu can open in place.
            popup.closesImmediately = true
            next.menu.close(false)
            popup.closesImmediately = false
        }
        // 4 is MenuBuilder.FLAG_PERFORM_NO_CLOSE.
        if (item.isEnabled && item.hasSubMenu()) {
            menu.performItemAction(item, 4)
        }
    }
}
