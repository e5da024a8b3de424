/*
 * Holds a Type as the single property named data.
 */
package com.fenlevio.core.entity.api.datawrapper

import com.fenlevio.core.entity.api.Type

data class TypeData(val data: Type)
