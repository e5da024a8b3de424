// Stand-in for the measurement engine's number helpers, under the shrunk name its callers use (the served play-services-measurement's internal classes carry other shrunk names).
package com.google.android.gms.internal.measurement

object j3_2 {
    /** The whole-number part of [value]; 0 when it is not a finite number. */
    @JvmStatic
    fun e(value: Double): Int = if (value.isNaN() || value.isInfinite()) 0 else value.toInt()
}
