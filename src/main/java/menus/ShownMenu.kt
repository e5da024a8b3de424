package menus

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter

/** One menu that a cascading popup is showing. */
class ShownMenu(@JvmField val menu: MenuBuilder, @JvmField val popup: MenuPresenter)
