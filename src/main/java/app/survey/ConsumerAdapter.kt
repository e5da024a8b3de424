package app.survey

import io.reactivex.functions.Consumer

/**
 * Hands each value of a stream to a callback; kind only tells the call sites apart.
 */
class ConsumerAdapter<T>(val kind: Int, val target: (T) -> Any?) : Consumer<T> {
    override fun accept(value: T) {
        target(value)
    }
}
