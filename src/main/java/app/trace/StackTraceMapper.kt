package app.trace

import app.survey.ActionHandler

object StackTraceMapper : ActionHandler<StackTraceElement, String> {
    /**
     * Renders one frame in the standard StackTraceElement text form.
     */
    override fun invoke(stackTraceElement: StackTraceElement): String {
        return stackTraceElement.toString()
    }
}
