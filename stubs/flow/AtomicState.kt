// Stand-in for a coroutine-internal state cell (internal in the served kotlinx-coroutines): one reference swapped by compare-and-set.
package flow

import flowinternal.NullSymbol
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class AtomicState(initial: Any?) {
    /** Holds NullSymbol.NULL in place of null. */
    @Volatile
    @JvmField
    var state: Any? = initial ?: NullSymbol.NULL

    fun compareAndSet(expect: Any?, update: Any?): Boolean = STATE_UPDATER.compareAndSet(this, expect, update)

    companion object {
        @JvmField
        val STATE_UPDATER: AtomicReferenceFieldUpdater<AtomicState, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(AtomicState::class.java, Any::class.java, "state")
    }
}
