/*
 * Pairs a nullable id with an integer state and gives the pair value equality. Two instances are
 * equal only when both the id and the state match. The hash adds StateHash.of(state) to 31 times
 * the id's hash, with 0 for a null id, so equal pairs hash alike.
 */
package app.messaging.util

import enums.StateHash
import states.StateNames

/**
 * An ID together with a state.
 *
 * @property id The ID.
 * @property state The state.
 */
class IdAndState {
    var id: String? = null

    var state: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is IdAndState) {
                if (id == other.id && state == other.state) {
                    return true
                }
            }
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        val idHash = (id?.hashCode() ?: 0) * 31
        return StateHash.of(state) + idHash
    }

    override fun toString(): String {
        return "IdAndState(id=" + id + ", state=" + StateNames.nameOf(state) + ")"
    }
}
