package app.survey

import io.reactivex.functions.Consumer

/** Hands each value of a stream (a result or an error, by the caller's kind) to the callback of that kind. */
class ConsumerDispatcher(val kind: Int, val target: (Any?) -> Any?) : Consumer<Any?> {
    override fun accept(value: Any?) {
        target(value)
    }
}
