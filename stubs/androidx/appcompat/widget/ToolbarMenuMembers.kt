// Stand-in access to AppCompat's package-private toolbar and action-menu view menu state, and the menu host helper's private provider list.
package androidx.appcompat.widget

import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.view.MenuHostHelper
import androidx.core.view.MenuProvider
import java.util.concurrent.CopyOnWriteArrayList

/** The action-menu view holding the toolbar's menu, null until the menu is first needed. */
val Toolbar.actionMenuView: ActionMenuView?
    get() = mMenuView

/** The helper that dispatches the toolbar's menu events to the registered menu providers. */
val Toolbar.menuHost: MenuHostHelper
    get() = mMenuHostHelper

/** The listener set with setOnMenuItemClickListener. */
val Toolbar.menuItemClickListener: Toolbar.OnMenuItemClickListener?
    get() = mOnMenuItemClickListener

/** The menu callback set with setMenuCallbacks. */
val Toolbar.menuBuilderCallback: MenuBuilder.Callback?
    get() = mMenuBuilderCallback

/** The listener the view reports item clicks to (the owning toolbar's). */
val ActionMenuView.itemClickListener: ActionMenuView.OnMenuItemClickListener?
    get() = mOnMenuItemClickListener

/** The menu callback set with setMenuCallbacks. */
val ActionMenuView.menuBuilderCallback: MenuBuilder.Callback?
    get() = mMenuBuilderCallback

/** The registered menu providers, in registration order (a private list of the helper). */
@Suppress("UNCHECKED_CAST")
val MenuHostHelper.providers: CopyOnWriteArrayList<MenuProvider>
    get() = MenuHostHelper::class.java.getDeclaredField("mMenuProviders")
        .apply { isAccessible = true }.get(this) as CopyOnWriteArrayList<MenuProvider>
