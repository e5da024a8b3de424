/*
 * Evaluates one survey rule or action chosen by kind and applied to a single argument p1. Kinds 0
 * and 1 open a deep link on an activity and pass args[0] as the panelist id. Kinds 2 to 4 combine
 * conditions built by SurveyQuestionItem.createCondition over an answer map, and kind 5 filters a
 * panel list. Kind 6 and every other kind combine parseQuestionLabel results. The class is itself
 * a one-argument function, so it can be passed wherever such a lambda is expected. No branch
 * checks the type of p1 or of its args entries, so a wrong type for the chosen kind throws
 * ClassCastException.
 */
package app.survey

import app.ui.BaseActivity
import com.fenlevio.core.entity.domain.Panel
import app.survey.SurveyViewModel3.Companion.parseQuestionLabel

class AnswerConditionHandler(
    val kind: Int,
    val args: List<Any?>
) : (Any?) -> Any {
    constructor(question: SurveyQuestionItem, args: List<Any?>, kind: Int) : this(kind, args)
    override fun invoke(p1: Any?): Any = when (kind) {
        0 -> {
            (p1 as BaseActivity).openDeepLink(
                "talkonline://screen/disconnect_netid_set_password_screen",
                mapOf("provider panelist id" to args[0] as String)
            )
        }
        1 -> {
            (p1 as BaseActivity).openDeepLink(
                "talkonline://screen/disconnect_netid_screen",
                mapOf("provider panelist id" to args[0] as String)
            )
        }
        // Kotlin gives && priority over ||, so this reads (a0 and a1) or (b0 and b1). For args[0]
        // = "( x == 1 and y == 2", removing "( " and splitting gives ["x == 1 ", " y == 2"]. Parts
        // past index 1 are ignored, and a string with no "and" throws IndexOutOfBoundsException.
        2 -> {
            val data = p1 as Map<String, Any?>
            // each argument holds two conditions joined by "and"
            (SurveyQuestionItem.createCondition(
                (args[0] as String).replace("( ", "").split("and").toTypedArray()[0]
            )(data) && SurveyQuestionItem.createCondition(
                (args[0] as String).replace("( ", "").split("and").toTypedArray()[1]
            )(data) || SurveyQuestionItem.createCondition(
                (args[1] as String).replace("( ", "").split("and").toTypedArray()[0]
            )(data) && SurveyQuestionItem.createCondition(
                (args[1] as String).replace("( ", "").split("and").toTypedArray()[1]
            )(data))
        }
        // This is a short-circuit AND: args[1] is only built and evaluated when args[0] holds for
        // the map.
        3 -> {
            val data = p1 as Map<String, Any?>
            if (!SurveyQuestionItem.createCondition(args[0] as String)(data)) false else SurveyQuestionItem.createCondition(
                args[1] as String
            )(data)
        }
        // This is a short-circuit OR: args[1] is only evaluated when args[0] fails.
        4 -> {
            val data = p1 as Map<String, Any?>
            if (SurveyQuestionItem.createCondition(args[0] as String)(data)) true else SurveyQuestionItem.createCondition(
                args[1] as String
            )(data)
        }
        // Keeps, in list order, each panel whose id equals some element of args; empty args give
        // an empty list.
        5 -> {
            val data = p1 as List<Panel>
            data.filter {
                it.id in args
            }
        }
        // This is the same AND as kind 3, but through parseQuestionLabel, whose result must be a
        // Boolean or the cast throws.
        6 -> {
            val data = p1 as Map<String, Any?>
            if (!(parseQuestionLabel(args[0] as String)(data) as Boolean)) false else
                parseQuestionLabel(
                    args[1] as String
                )(data) as Boolean
        }
        else -> {
            val data = p1 as Map<String, Any?>
            if (parseQuestionLabel(args[0] as String)(data) as Boolean) true else
                parseQuestionLabel(
                    args[1] as String
                )(data) as Boolean
        }
    }
}
