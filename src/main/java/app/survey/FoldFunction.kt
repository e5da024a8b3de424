/*
 * Combines two values into one result, chosen by kind: kinds 0 to 5 pair their arguments, kind 6
 * joins context elements into a string, and any other kind folds an element into an accumulated
 * context, with the accumulator as the first argument.
 */
package app.survey

import com.fenlevio.core.entity.api.responses.SurveyScenarioResponse
import com.fenlevio.core.entity.domain.ExistingAnswers
import context.CombinedContext
import context.CoroutineContext
import context.Element
import context.ElementKey
import context.EmptyCoroutineContext
import context.Interceptor
import functions.Action2

// Several two-argument callbacks in one class; [kind] selects the one that runs.
class FoldFunction(@JvmField val kind: Int) : Action2 {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> { val newPassword = p1 as String; val retypeNewPassword = p2 as String; return Pair(newPassword, retypeNewPassword) }
            1 -> { val emailAddress = p1 as String; val message = p2 as String; return Pair(emailAddress, message) }
            2 -> { val emailAddress = p1 as String; val message = p2 as String; return Pair(emailAddress, message) }
            3 -> { val emailAddress = p1 as String; val message = p2 as String; return Pair(emailAddress, message) }
            4 -> { val response = p1 as SurveyScenarioResponse; val answers = p2 as ExistingAnswers?; return Pair(response, answers) }
            5 -> { val response = p1 as SurveyScenarioResponse; val answers = p2 as ExistingAnswers?; return Pair(response, answers) }
            // An empty accumulator means no element has been added yet, so no separator is
            // written: folding A then B from "" gives "A", then "A, B".
            6 -> { val acc = p1 as String; val element = p2 as Element; return if (acc.length == 0) element.toString() else acc + ", " + element }
            else -> { val acc = p1 as CoroutineContext; val element = p2 as Element; val result: CoroutineContext = element; val removed = acc.minusKey(element.key); if (removed === EmptyCoroutineContext.INSTANCE) { return result }
                // The element's key was first removed from the accumulator, so a repeated key
                // replaces the old entry; with no interceptor, the element is combined with the
                // remainder.
                val interceptor = removed.get(ElementKey.INSTANCE) as Interceptor?; if (interceptor == null) { return CombinedContext(element, removed) }
                // An interceptor found in the rest is pulled out and given as the first
                // constructor argument, with the element and anything left nested in the second.
                val left = removed.minusKey(ElementKey.INSTANCE); if (left === EmptyCoroutineContext.INSTANCE) { return CombinedContext(interceptor, result) }
                return CombinedContext(interceptor, CombinedContext(element, left)) }
        }
    }
}
