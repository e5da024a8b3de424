package app.dispatch

import app.survey.ScreenAction

/** Runs a posted step on the thread it is posted to; kind 25 starts the NetID authorization ([ScreenAction]). */
class ColorUpdateRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        (target as ScreenAction).invoke()
    }
}
