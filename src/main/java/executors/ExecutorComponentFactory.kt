/*
 * Builds one component from a container. It fetches the entry that container.g finds for a
 * qualifier class paired with Executor, casts it to Executor and wraps it in u0_2. The kind passed
 * to the constructor picks the qualifier, and the companion exposes one shared instance per kind.
 */
package executors

import app.panel.sync.l2_2
import java.util.concurrent.Executor
import of.u0_2
import s9.a_2
import s9.b_2
import s9.c_2
import s9.d_2
import v9.e_2
import v9.r

class ExecutorComponentFactory(val kind: Int) : e_2 {
    override fun b(container: l2_2): Any {
        if (kind == 0) {
            val obj = container.g(r<a_2>(a_2::class.java, Executor::class.java))
            return u0_2(obj as Executor)
        }
        if (kind == 1) {
            val obj2 = container.g(r<c_2>(c_2::class.java, Executor::class.java))
            return u0_2(obj2 as Executor)
        }
        if (kind == 2) {
            val obj3 = container.g(r<b_2>(b_2::class.java, Executor::class.java))
            return u0_2(obj3 as Executor)
        }
        // Any kind other than 0, 1 or 2 falls through to d_2, so UI_EXECUTOR and any out-of-range
        // kind behave alike.
        val obj4 = container.g(r<d_2>(d_2::class.java, Executor::class.java))
        return u0_2(obj4 as Executor)
    }

    /**
     * The kinds 0 to 3 map to a_2, c_2, b_2 and d_2 in that order, so BLOCKING uses c_2 and
     * LIGHTWEIGHT uses b_2.
     */
    companion object {
        @JvmField
        val ASYNC_EXECUTOR: ExecutorComponentFactory
        @JvmField
        val BLOCKING_EXECUTOR: ExecutorComponentFactory
        @JvmField
        val LIGHTWEIGHT_EXECUTOR: ExecutorComponentFactory
        @JvmField
        val UI_EXECUTOR: ExecutorComponentFactory

        init {
            ASYNC_EXECUTOR = ExecutorComponentFactory(0)
            BLOCKING_EXECUTOR = ExecutorComponentFactory(1)
            LIGHTWEIGHT_EXECUTOR = ExecutorComponentFactory(2)
            UI_EXECUTOR = ExecutorComponentFactory(3)
        }
    }
}
