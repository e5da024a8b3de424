// Stand-in for a precondition helper (not served).
package preconditions

object Checks {
    @JvmStatic
    fun checkArgument(message: String, condition: Boolean) {
        require(condition) { message }
    }

    @JvmStatic
    fun checkNonNegative(value: Int): Int {
        require(value >= 0) { "Value must be non-negative: $value" }
        return value
    }
}
