package app.common

import io.reactivex.functions.BiFunction

/** Zips one page of survey invites with the invites of the pages after it, in page order. */
class WindowInsetsListenerFactory(@JvmField val kind: Int) : BiFunction<Any, Any, List<*>> {
    override fun apply(page: Any, nextPages: Any): List<*> = (page as List<*>) + (nextPages as List<*>)
}
