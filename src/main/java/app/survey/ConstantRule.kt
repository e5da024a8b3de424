package app.survey

import app.logging.Logger
import app.ui.BaseActivity

/**
 * Kinds 2 and 3 log a stream error of the product chips; kind 14 is the screen event that opens the
 * main screen on the redeem tab and closes the entry screen.
 */
class ConstantRule(private val kind: Int) : ActionHandler {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            14 -> {
                val activity = p1 as BaseActivity
                activity.openDeepLink("talkonline://screen/main_screen", mapOf("navigateToRewards" to "true"))
                activity.finish()
            }
            else -> Logger.e(p1 as Throwable)
        }
        return Unit
    }
}
