// Stand-in for Google transport's scheduling step (a private lambda of the served transport-runtime's DefaultScheduler): kind 2 stores the decorated event with its context in the scheduler.
package threads

import d6.h_2
import d6.i_2
import i6.a_2

class ScheduledTask(
    @JvmField val kind: Int,
    @JvmField val a: Any?,
    @JvmField val b: Any?,
    @JvmField val c: Any?
) : Runnable {
    override fun run() {
        if (kind == 2) {
            val scheduler = a as a_2
            scheduler.d.add(Pair(b as i_2, c as h_2))
        }
    }
}
