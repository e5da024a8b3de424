package com.fenlevio.core.entity

import qd.DialogButton

/**
 * Equality includes dismissAction, and lambdas compare by identity rather than by behaviour.
 */
data class MultiOptionsDialogConfiguration(
    var title: String? = null,
    var message: String? = null,
    var dismissable: Boolean = true,
    var dismissAction: () -> Unit = {},
    var options: List<DialogButton> = arrayListOf()
) {
    companion object {
        /** The empty default dismiss action, run on its own (it does nothing and gives Unit). */
        @JvmStatic fun defaultDismissAction(): Any = Unit
    }
}
