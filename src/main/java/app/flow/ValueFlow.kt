// A cold coroutines flow whose collection runs through runCoroutine.
package app.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

interface ValueFlow : Flow<Any?> {
    /** Emits the flow's values to [collector]. */
    suspend fun runCoroutine(collector: ValueCollector)

    override suspend fun collect(collector: FlowCollector<Any?>) = runCoroutine(collector)
}
