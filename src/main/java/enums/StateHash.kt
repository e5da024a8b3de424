package enums

/** Hash of a work state number. */
object StateHash {
    fun of(state: Int): Int = state.hashCode()
}
