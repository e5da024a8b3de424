package com.fenlevio.core.entity

import pe.i_2

/**
 * Equality includes dismissAction, and lambdas compare by identity rather than by behaviour.
 */
data class MultiOptionsDialogConfiguration(
    var title: String? = null,
    var message: String? = null,
    var dismissable: Boolean = true,
    var dismissAction: () -> Unit = {},
    var options: List<i_2> = arrayListOf()
)
