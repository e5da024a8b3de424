/*
 * Adapts a handler to an RxJava Function by casting it according to kind and invoking it with the
 * input. Kind 3 expects a DispatchFunction, kinds 0 to 2 and 4 to 13 expect this package's
 * ResponseMapper, and any other kind expects a ProductCategoryFilter. Callers must pair each kind
 * with a handler of the matching type, or the cast throws ClassCastException.
 */
package app.data

import app.flow.DispatchFunction
import app.survey.ActionHandler
import app.product.ProductCategoryFilter
import io.reactivex.functions.Function

class MappingFunction(val kind : Int, val function: ActionHandler) : Function<Any, Any> {
    override fun apply(p0: Any): Any? {
        return when (kind) {
            0 -> (function as ResponseMapper)(p0)
            1 -> (function as ResponseMapper)(p0)
            2 -> (function as ResponseMapper)(p0)
            3 -> (function as DispatchFunction)(p0)
            4 -> (function as ResponseMapper)(p0)
            5 -> (function as ResponseMapper)(p0)
            6 -> (function as ResponseMapper)(p0)
            7 -> (function as ResponseMapper)(p0)
            8 -> (function as ResponseMapper)(p0)
            9 -> (function as ResponseMapper)(p0)
            10 ->(function as ResponseMapper)(p0)
            11 -> (function as ResponseMapper)(p0)
            12 -> (function as ResponseMapper)(p0)
            13 -> (function as ResponseMapper)(p0)
            else -> (function as ProductCategoryFilter)(p0)
        }
    }
}
