package app.data

import app.survey.ActionHandler
import io.reactivex.functions.Consumer

/**
 * Rx consumer that hands each value to the repository step it wraps; kind tells which step
 * (0 logout clean-up, 1 client config).
 */
class ActionConsumer(val kind: Int, val handler: ActionHandler) : Consumer<Any?> {
    override fun accept(value: Any?) {
        handler.invoke(value)
    }
}
