/*
 * Maps the JSON key web_url onto webUrl through Moshi's Json annotation.
 */
package com.fenlevio.core.entity.api

import com.squareup.moshi.Json

data class InfoPageData(@Json(name = "web_url") val webUrl: String)
