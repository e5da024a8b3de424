// Stand-in for the SDK's crash shield (its state is private in the served SDK): classes that threw are remembered and skipped afterwards.
package instrument

import java.util.Collections
import java.util.WeakHashMap

object CrashGuard {
    @JvmField
    val crashingObjects: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap())

    val crashingClasses: MutableSet<Any> get() = crashingObjects

    val disabledClasses: MutableSet<Any> get() = crashingObjects

    @JvmStatic
    fun handleThrowable(o: Any, e: Throwable) {
        crashingObjects.add(o)
    }

    @JvmStatic
    fun handle(o: Any, e: Throwable) = handleThrowable(o, e)
}
