// AppCompat's menu callback under the name its callers use.
package app.menu

import androidx.appcompat.view.menu.MenuBuilder

typealias MenuCallback = MenuBuilder.Callback
