package app.dispatch

import io.reactivex.functions.BiFunction

/**
 * Joins the latest values of two streams. Kind 6 pairs a password and its confirmation: whether
 * they match, and the password.
 */
class CombineFunction(val kind: Int) : BiFunction<Any?, Any?, Any> {
    override fun apply(first: Any, second: Any): Any = Pair(first == second, first as String)
}
