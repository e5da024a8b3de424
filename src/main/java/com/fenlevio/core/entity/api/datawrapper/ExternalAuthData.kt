/*
 * Records linked external providers and whether unlinking requires a password; netid may be null.
 */
package com.fenlevio.core.entity.api.datawrapper

data class ExternalAuthData(val linked_providers: LinkedProviders, val require_password_on_unlink: Boolean) {

    data class LinkedProviders(val netid: List<String>?)
}
