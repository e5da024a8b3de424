/*
 * Sealed result type with one singleton case, ShouldEnable, carrying no data.
 */
package com.fenlevio.core.entity

sealed class VertoEnableResult {

    object ShouldEnable : VertoEnableResult()
}
