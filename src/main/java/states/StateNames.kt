package states

import androidx.work.WorkInfo

/** Names of the work state numbers (the order of WorkInfo.State). */
object StateNames {
    fun nameOf(state: Int): String = WorkInfo.State.values().getOrNull(state)?.name ?: state.toString()
}
