/*
 * Mutable settings for one dialog: texts, optional layout and theme resource ids, three button
 * labels with actions, and dismiss and cancel handlers.
 */
package com.fenlevio.core.entity

class DialogConfiguration {
    var title: String? = null
    var message: String? = null
    var layoutResId: Int? = null
    var posBtnText: String? = null
    var negBtnText: String? = null
    var neutralBtnText: String? = null
    /**
     * Each action defaults to an empty lambda returning Unit, so unset buttons or handlers can be
     * invoked without a null check.
     */
    var posBtnAction: () -> Any? = {}
    var negBtnAction: () -> Any? = {}
    var neutralBtnAction: () -> Any? = {}
    var dismissable: Boolean = true
    var dismissAction: () -> Any? = {}
    var cancelAction: () -> Any? = {}
    var themeResId: Int? = null

    companion object {
        /** The empty default actions, run on their own (they do nothing and give Unit). */
        @JvmStatic fun defaultPosAction(): Any = Unit
        @JvmStatic fun defaultNegAction(): Any = Unit
        @JvmStatic fun defaultNeutralAction(): Any = Unit
        @JvmStatic fun defaultDismissAction(): Any = Unit
        @JvmStatic fun defaultCancelAction(): Any = Unit
    }
}
