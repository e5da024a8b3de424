/*
 * Wraps one value of type M, which may itself be a nullable type.
 */
package com.fenlevio.core.entity

data class Optional<M>(val value: M)
