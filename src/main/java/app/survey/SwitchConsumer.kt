package app.survey

import io.reactivex.functions.Consumer

/**
 * Rx consumer that hands each value (or error) to the callback it wraps; kind only tells the
 * call sites apart.
 */
class SwitchConsumer(val kind: Int, val handler: (Any?) -> Any?) : Consumer<Any?> {
    override fun accept(value: Any?) {
        handler(value)
    }
}
