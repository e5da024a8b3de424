// Stand-in for the security SDK's run settings (Talsec freeRASP, not served): the thread of the slower checks and the pause between rounds.
package security

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Run settings of the security checks: the thread the slower checks run on and the pause between rounds. */
class ConfigHolder(val executor: ExecutorService, val intervalMs: Long) {
    companion object {
        @JvmField
        var instance: ConfigHolder? = ConfigHolder(
            Executors.newSingleThreadExecutor { Thread(it, "security-checks").apply { isDaemon = true } },
            10 * 60 * 1000L
        )
    }
}
