/*
 * Turns a StackTraceElement event into its toString text.
 */
package app.trace

import app.survey.ActionHandler

object StackTraceMapper : ActionHandler {
    override fun invoke(stackTraceElement: Any?): Any? {
        return (stackTraceElement as StackTraceElement).toString()
    }
}
