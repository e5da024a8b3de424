// Stand-in access to AppCompat's package-private action-menu presenter state: the open sub-menu id.
package androidx.appcompat.widget

import androidx.appcompat.view.menu.BaseMenuPresenter

/** The item id of the sub-menu the presenter last opened. */
var BaseMenuPresenter.openSubMenuId: Int
    get() = (this as ActionMenuPresenter).mOpenSubMenuId
    set(value) {
        (this as ActionMenuPresenter).mOpenSubMenuId = value
    }
