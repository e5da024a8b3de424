/*
 * Looks up the public Throwable method addSuppressed that takes one Throwable, once on first use,
 * and exposes it as a static field, or null if the runtime lacks it.
 */
package app.reflect

import java.lang.reflect.Method

internal object ThrowableReflection {
    @JvmField
    val addSuppressedMethod: Method?

    init {
        val methods = Throwable::class.java.methods
        var m: Method? = null
        for (method in methods) {
            if (method.name == "addSuppressed") {
                val paramTypes = method.parameterTypes
                if (paramTypes.size == 1 && paramTypes[0] == Throwable::class.java) {
                    m = method
                    break
                }
            }
        }
        addSuppressedMethod = m
        // The result of this lookup is not kept
        for (method in methods) {
            if (method.name == "getSuppressed") {
                break
            }
        }
    }
}
