/*
 * Nests pagination details under a single non-null pagination property.
 */
package com.fenlevio.core.entity.api.datawrapper

data class MetaData(val pagination: PaginationMetaData)
