package factory

/** Gives a value on request. */
interface ValueFactory {
    fun getValue(): Any?
}
