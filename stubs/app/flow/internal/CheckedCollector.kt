// Stand-in for the coroutines library's safe collector (internal in the served kotlinx-coroutines): forwards emissions made in the collecting context.
package app.flow.internal

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.CoroutineContext

class CheckedCollector(
    @JvmField val collector: FlowCollector<Any?>,
    @JvmField val collectContext: CoroutineContext,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = collector.emit(value)

    /** Drops the continuation held between emissions (none is held here). */
    fun releaseIntercepted() {}
}
