/*
 * Models a multiple-choice survey question whose choices can each be checked. The constructor
 * turns the question's choices into key/label pairs with HTML labels and starts every key
 * unchecked. replaceTokens restores checks from a stored answer, and toggleChoice changes them and
 * reports the checked keys to the listener. getDefaultResult tests the checked count against the
 * min and max rules. selections is the shared state: all three methods read or replace it, and its
 * keys are the choice keys.
 */
package app.survey

import android.text.Html
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.SurveyQuestion

class CheckboxSurveyQuestion(question: SurveyQuestion, listener: Navigator) : SurveyQuestionItem(question, listener) {
    /**
     * Keys paired with labels parsed from HTML, in the order of question.choices.
     */
    var items: List<Pair<String, CharSequence?>> = emptyList()
    var selections: MutableMap<String, Boolean> = HashMap()

    init {
        propertyId = R.layout.item_survey_question_check
        // choices must be non-null; the !! throws otherwise.
        items = question.choices!!.map { pair -> Pair(pair.key, Html.fromHtml(pair.value, Html.FROM_HTML_MODE_LEGACY)) }
        items.forEach { item -> selections.put(item.first, false) }
    }

    /**
     * Returns (1, null) when there are no validators or the checked count fits. A count below min
     * gives 4 and a count above max gives 5, each with a message. For "min:2|max:3" with one key
     * checked, belowMin is true and the result is 4, with the plural text formatted with "2".
     */
    override fun getDefaultResult(answers: Map<String, Any?>): Pair<Int, String?> {
        if (question.validators != null) {
            val validatorRules = question.validators!!.split("|")
            var minSize = ""
            var maxSize = ""
            var belowMin = false
            var aboveMax = false
            // each rule has the form "min:<count>" or "max:<count>"
            validatorRules.map {
                val rule = it.split(":")
                if (rule.first() == "min") {
                    val selected = selections.filter { pair -> pair.value }
                    // A later rule of the same kind overwrites the earlier flag and size, and a
                    // non-numeric count makes toInt throw.
                    belowMin = selected.size < rule.last().toInt()
                    minSize = rule.last()
                } else if (rule.first() == "max") {
                    val selected = selections.filter { pair -> pair.value }
                    aboveMax = selected.size > rule.last().toInt()
                    maxSize = rule.last()
                }
            }
            // min is tested first, so when both flags are set only the min error is returned.
            if (belowMin) {
                return Pair(
                    4,
                    if (minSize.toInt() > 1) {
                        String.format(resourceModel.getString(R.string.survey_error_select_size_min_plural), minSize)
                    } else {
                        resourceModel.getString(R.string.survey_error_select_size_min_singular)
                    }
                )
            }
            if (aboveMax) {
                return Pair(
                    5,
                    if (maxSize.toInt() > 1) {
                        String.format(resourceModel.getString(R.string.survey_error_select_size_max_plural), maxSize)
                    } else {
                        resourceModel.getString(R.string.survey_error_select_size_max_singular)
                    }
                )
            }
            return Pair(1, null)
        } else {
            return Pair(1, null)
        }
    }

    override fun replaceTokens(answers: Map<String, Any?>, comments: Map<String, Any?>) {
        super.replaceTokens(answers, comments)
        if (answers[question.code] != null) {
            // The stored answer is taken as a list of choice keys.
            val list = answers[question.code] as List<String>
            // If any stored key is not a current choice, selections are not restored. The listener
            // gets the matching choices, or the answer is removed if none match.
            if (!items.map { it.first }.containsAll(list)) {
                val list1 = items.filter { list.contains(it.first) }
                if (list1.isNotEmpty())
                    listener.setAnswer(list1.map { it.first }, question.code)
                else
                    listener.removeAnswer(question.code)
            } else {
                // Every key is rebuilt, checked exactly when it appears in the stored list.
                selections = selections.mapValues { list.contains(it.key) }.toMutableMap()
            }
        }
    }

    fun toggleChoice(key: String, exclusive: Boolean) {
        if (exclusive) {
            // An exclusive choice clears all others first, so it stays the only one selected.
            selections.forEach { selections[it.key] = false }
            selections[key] = true
        } else {
            // key must already be in selections; the !! throws for an unknown key.
            selections[key] = !selections[key]!!
        }
        val list = selections.filter { it.value }.keys.toList()
        // An empty selection is reported with removeAnswer instead of setAnswer.
        if (list.isNotEmpty()) {
            listener.setAnswer(list, question.code)
        } else {
            listener.removeAnswer(question.code)
        }
    }
}
