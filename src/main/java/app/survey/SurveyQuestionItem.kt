/*
 * Base class for one survey question row: it fills the observable label and description from the
 * question and turns the question's visible_if text into a visibility rule. Callers then push the
 * current answers through onAnswersChanged, which re-evaluates visibility and passes a string
 * filter answer to onFilterValueChanged for subclasses. A single-condition rule is parsed by
 * parseRule into a type-4 ResultHandler, and combined rules are delegated to
 * AnswerConditionHandler.
 */
package app.survey

import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.SurveyQuestion
import app.data.LocalizedStrings
import core.CoreApplication
import io.reactivex.Scheduler
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import java.util.regex.Pattern

abstract class SurveyQuestionItem(
    @JvmField val question: SurveyQuestion,
    val listener: Navigator
) : ObservableViewModel() {

    @JvmField val visible = ObservableBoolean(true)
    @JvmField val label = ObservableField("")
    @JvmField val description = ObservableField("")
    @JvmField val hasDescription = ObservableBoolean(false)
    var hasVisibleIf: Boolean = false
    /**
     * Defaults to always true. init replaces it when visible_if is non-empty, and onAnswersChanged
     * casts its result to Boolean.
     */
    var visibilityRule: (Map<String, Any?>) -> Any? = { true }

    val ioScheduler: Scheduler
    val mainScheduler: Scheduler
    lateinit var resourceModel: LocalizedStrings

    init {
        val disabled = ObservableBoolean(false)

        ioScheduler = CoreApplication.mCoreComponent.ioScheduler()
        mainScheduler = CoreApplication.mCoreComponent.mainThreadScheduler()
        resourceModel = CoreApplication.mCoreComponent.resourceModel()
        propertyId = R.layout.item_survey_question

        // A required question gets an HTML red asterisk appended, so a question named Age gets its
        // name followed by a red star in a font tag.
        val requiredLabel =
            if (question.is_required) question.name + " <font color=\"red\">*</font>" else question.name

        label.set(requiredLabel)

        question.public_description?.let {
            description.set(it)
            hasDescription.set(true)
        }

        question.visible_if?.let {
            if (it.isNotEmpty()) {
                hasVisibleIf = true
                val andSplits = it.split(" and ")
                val orSplits = it.split(" or ")
                val multipleOrSplits = it.split(") or (")
                // Two parenthesised groups joined by ") or (" that both contain "and" are tried
                // first. Otherwise, exactly one " and " or exactly one " or " selects the two-part
                // handler. Three or more clauses joined the same way give split sizes above 2, and
                // the whole text then goes to parseRule.
                visibilityRule = if (multipleOrSplits.size == 2 && multipleOrSplits[0].contains("and") && multipleOrSplits[1].contains(
                        "and"
                    )
                ) {
                    AnswerConditionHandler(this, multipleOrSplits, 2)
                } else if (andSplits.size == 2) {
                    AnswerConditionHandler(this, andSplits, 3)
                } else if (orSplits.size == 2) {
                    AnswerConditionHandler(this, orSplits, 4)
                } else {
                    parseRule(it)
                }
                // An item with a rule starts hidden until the first onAnswersChanged evaluates it.
                visible.set(false)
            }
        }

        disabled.set(question.is_required)
    }

    open fun onFilterValueChanged(value: String) {

    }

    fun onAnswersChanged(answers: Map<String, Any?>) {
        if (hasVisibleIf)
            visible.set(visibilityRule(answers) as Boolean)

        // Only a String answer under the filter code triggers the filter; a list answer or a
        // missing one leaves it unchanged.
        question.filter_choices_by_answer?.let { filterAnswer ->
            if (answers.containsKey(filterAnswer)) {
                if (answers[filterAnswer] is String)
                    onFilterValueChanged(answers[filterAnswer] as String)
            }
        }
    }

    open fun getDefaultResult(answers: Map<String, Any?>): Pair<Int, Any?> {
        // Subclasses override this; the base item returns code 1 with no value.
        return Pair(1, null)
    }

    open fun isVisibleFor(answers: Map<String, Any?>): Boolean {
        with(question) {
            // A required question counts only once its code has an answer; an optional one always
            // passes.
            return if (is_required) answers.containsKey(code) else true
        }
    }

    open fun replaceTokens(answers: Map<String, Any?>, comments: Map<String, Any?> = emptyMap()) {
        // The pattern captures text between {{ and }} that contains no closing brace.
        val p = Pattern.compile("\\{\\{([^}]+)\\}\\}")
        val m = p.matcher(label.get().toString())
        // Only the first {{name}} match is handled per call, and only the whole token is replaced.
        // With answer q1="Ann", "Hi {{q1}}" becomes "Hi Ann", and an absent
        // answer is written as "null".
        if (m.find()) {
            val textVariable = m.group()
            label.set(label.get()?.replace(
                textVariable,
                answers[textVariable.removePrefix("{{").removeSuffix("}}")]
                    .toString()
            ))
        }
    }

    companion object {
        // A single rule has the form "(field operator value"
        @JvmStatic
        fun parseRule(rule: String): ResultHandler {
            // The text is split on single spaces and only the first three tokens are used. For
            // example, "(q1 == 10" gives field "q1", operator "==" and value "10". A rule with
            // fewer than three tokens throws.
            val parts = rule.trim().split(" ")
            val field = parts[0].removePrefix("(")
            val operator = parts[1]
            val value = parts[2]
            return ResultHandler(operator, field, 4, value)
        }

        /** The rule of parseRule as a test that answers true or false. */
        @JvmStatic
        fun createCondition(rule: String): (Any?) -> Boolean = { parseRule(rule)(it) as Boolean }
    }
}
