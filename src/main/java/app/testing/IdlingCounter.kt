package app.testing

import java.util.concurrent.atomic.AtomicInteger

/** Counts the home loads still running, so a test can wait until the screen is idle. */
object IdlingCounter {
    private val running = AtomicInteger()

    @JvmStatic
    fun decrement() {
        running.updateAndGet { if (it > 0) it - 1 else 0 }
    }
}
