package context

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext as KContext
import kotlin.coroutines.EmptyCoroutineContext as KEmpty

/** The kotlin.coroutines context types under the short names that the fold callbacks use. */
typealias CoroutineContext = KContext
typealias Element = KContext.Element
typealias Interceptor = ContinuationInterceptor

/** The key under which a context holds its interceptor. */
object ElementKey {
    @JvmField val INSTANCE: KContext.Key<ContinuationInterceptor> = ContinuationInterceptor
}

/** The context without elements. */
object EmptyCoroutineContext {
    @JvmField val INSTANCE: KContext = KEmpty
}

/** One [element] over the rest of a context ([left]); lookups find the element first. */
class CombinedContext(private val element: Element, private val left: KContext) : KContext {
    override fun <E : Element> get(key: KContext.Key<E>): E? = element[key] ?: left[key]

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R = operation(left.fold(initial, operation), element)

    override fun minusKey(key: KContext.Key<*>): KContext {
        if (element[key] != null) return left
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === KEmpty -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    override fun equals(other: Any?): Boolean =
        other is CombinedContext && fold(0) { n, _ -> n + 1 } == other.fold(0) { n, _ -> n + 1 } &&
            fold(true) { same, e -> same && other[e.key] == e }

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String = "[" + fold("") { acc, e -> if (acc.isEmpty()) e.toString() else "$acc, $e" } + "]"
}
