// Stand-in for the measurement engine's stored function, under the shrunk name its callers use (the served play-services-measurement's internal classes carry other shrunk names).
package com.google.android.gms.internal.measurement

import app.messaging.util.EvaluationScope

fun interface n_2 {
    fun d(scope: EvaluationScope?, args: List<Any?>): Any?
}
