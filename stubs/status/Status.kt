// Stand-in for coroutine-internal states (internal in the served kotlinx-coroutines): a state ranks by its priority.
package status

interface Status {
    val priority: Int
}

/** A state that is still waiting; any new state replaces it. */
interface Pending : Status

/** A state that only a higher-priority state replaces. */
interface Ranked : Status

/** A state that nothing replaces. */
interface Final : Status

/** The starting state. */
class Idle private constructor() : Status {
    override val priority: Int get() = 0

    companion object {
        @JvmField
        val INSTANCE = Idle()
    }
}
