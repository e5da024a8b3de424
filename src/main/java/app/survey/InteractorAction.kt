package app.survey

import app.ui.BaseActivity

/**
 * Buttons of the survey's success dialogs: kind 0 closes the survey screen, kind 1 opens main and
 * closes it.
 */
class InteractorAction(val performer: Any, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> (performer as BaseActivity).finish()
            else -> (performer as BaseActivity).openDeepLinkAndFinish("talkonline://screen/main_screen", null)
        }
    }
}
