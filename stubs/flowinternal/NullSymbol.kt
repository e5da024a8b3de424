// Stand-in for a coroutine-internal null marker (internal in the served kotlinx-coroutines).
package flowinternal

object NullSymbol {
    @JvmField
    val NULL: Any = object : Any() {
        override fun toString() = "NULL"
    }
}
