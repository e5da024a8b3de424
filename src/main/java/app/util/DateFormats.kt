package app.util

import org.joda.time.ReadableInstant
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

/** A date format for the list rows, over Joda-Time. */
class DateFormats private constructor(private val formatter: DateTimeFormatter) {
    fun format(date: ReadableInstant): String = formatter.print(date)

    companion object {
        @JvmStatic
        fun ofPattern(pattern: String) = DateFormats(DateTimeFormat.forPattern(pattern))
    }
}

/** The format used when the app configures none: the locale's medium date. */
object DefaultDateFormat {
    @JvmField
    val FORMATTER = DateFormats.ofPattern(DateTimeFormat.patternForStyle("M-", null))
}
