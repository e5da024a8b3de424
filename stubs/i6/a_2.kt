// Stand-in for Google transport's scheduler (the served transport-runtime's DefaultScheduler keeps the fields its callers read private): backends by name, a guard, and the stored events kept in memory.
package i6

import b6.c_2
import d6.h_2
import d6.i_2
import k6.j_2
import java.util.logging.Logger

class a_2(@JvmField val c: Backends, @JvmField val e: j_2) {

    /** Looks a backend up by its name; null when none is registered under it. */
    fun interface Backends {
        fun a(name: String?): c_2?
    }

    /** The events handed over, each with its context, in order. */
    @JvmField
    val d: MutableList<Pair<i_2, h_2>> = ArrayList()

    companion object {
        @JvmField
        val f: Logger = Logger.getLogger("TransportScheduler")
    }
}
