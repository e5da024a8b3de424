// Stand-in naming the Material calendar-item styleable under the name its callers use.
package attrs

object Styleables {
    @JvmField
    val calendarItem: IntArray = com.google.android.material.R.styleable.MaterialCalendarItem
}
