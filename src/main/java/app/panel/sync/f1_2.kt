package app.panel.sync

import java.util.concurrent.CountDownLatch

/** A result slot that a waiting caller reads: DispatchFunction kind 7 stores the value in [b] and releases [d]. */
class f1_2 {
    @JvmField var b: n5.a_2? = null
    @JvmField val d: Any = CountDownLatch(1)
}
