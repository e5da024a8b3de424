// Stand-in access to AppCompat's package-private menu state: the cascading popup's hover handler, shown menus and close flag, and the presenter's menu.
package androidx.appcompat.view.menu

import android.os.Handler
import menus.ShownMenu

/** The handler that runs the popup's delayed sub-menu hover actions. */
val MenuPresenter.hoverHandler: Handler
    get() = (this as CascadingMenuPopup).mSubMenuHoverHandler

/** The menus the popup is showing, outermost first. */
val MenuPresenter.showingMenus: List<ShownMenu>
    get() = ((this as CascadingMenuPopup).mShowingMenus as List<Any>).map { ShownMenu(menuOf(it), this) }

// Each entry's class is private to the popup, so its public menu field is read reflectively.
private fun menuOf(info: Any): MenuBuilder =
    info.javaClass.getField("menu").apply { isAccessible = true }.get(info) as MenuBuilder

/** While true, a closing sub-menu is dismissed without its exit animation. */
var MenuPresenter.closesImmediately: Boolean
    get() = (this as CascadingMenuPopup).mShouldCloseImmediately
    set(value) {
        (this as CascadingMenuPopup).mShouldCloseImmediately = value
    }

/** The menu the presenter was initialized with. */
val BaseMenuPresenter.presenterMenu: MenuBuilder?
    get() = mMenu
