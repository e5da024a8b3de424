// Stand-in for the unserved measurement engine's stored function.
package com.google.android.gms.internal.measurement

import app.messaging.util.EvaluationScope

fun interface n_2 {
    fun d(scope: EvaluationScope?, args: List<Any?>): Any?
}
