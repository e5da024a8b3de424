/*
 * Wraps a no-argument action as an ActionHandler that runs it and returns its Unit result,
 * whatever the case index is.
 */
package app.survey

class ConfigResultCallback(
    private val action: () -> Unit,
    private val caseIndex: Int,
) : ActionHandler {
    override fun invoke(p1: Any?): Any {
        return when (caseIndex) {
            0, 4 -> { action() }
            1, 2, 3 -> { action() }
            else -> { action() }
        }
    }
}
