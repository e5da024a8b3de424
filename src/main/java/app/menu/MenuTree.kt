// AppCompat's menu model under the name its callers use.
package app.menu

import androidx.appcompat.view.menu.MenuBuilder

typealias MenuTree = MenuBuilder
