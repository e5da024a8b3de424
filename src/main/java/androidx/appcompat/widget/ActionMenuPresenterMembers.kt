// Public view of the action-menu presenter's open sub-menu id, which the library keeps package-private.
package androidx.appcompat.widget

import androidx.appcompat.view.menu.BaseMenuPresenter

/** The item id of the sub-menu the presenter last opened. */
var BaseMenuPresenter.openSubMenuId: Int
    get() = (this as ActionMenuPresenter).mOpenSubMenuId
    set(value) {
        (this as ActionMenuPresenter).mOpenSubMenuId = value
    }
