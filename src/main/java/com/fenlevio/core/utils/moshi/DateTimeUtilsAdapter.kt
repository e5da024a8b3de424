package com.fenlevio.core.utils.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import org.joda.time.DateTime

/**
 * Moshi adapter for joda DateTime: ISO-8601 text ("2024-05-01T10:00:00Z"; a space in place of the
 * "T" is accepted) to DateTime and back.
 */
class DateTimeUtilsAdapter {
    @ToJson
    fun toJson(value: DateTime): String = value.toString()

    @FromJson
    fun fromJson(value: String): DateTime = DateTime.parse(value.trim().replace(' ', 'T'))
}
