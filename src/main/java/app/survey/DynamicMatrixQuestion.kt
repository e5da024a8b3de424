/*
 * Models a survey matrix whose number of rows comes from the answer to another question, named by
 * row_count_from_answer. replaceTokens must run with the current answers to rebuild the rows: it
 * takes this question's stored answer map, then creates one DynamicQuestionItem per row with that
 * row's key and any saved cells. isVisibleFor reads the same two answers to decide whether enough
 * rows have been answered.
 */
package app.survey

import androidx.databinding.ObservableArrayList
import app.messaging.util.StateHolder
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.SurveyQuestion
import java.util.LinkedHashMap

class DynamicMatrixQuestion(
    question: SurveyQuestion,
    listener: Navigator
) : SurveyQuestionItem(question, listener) {

    init {
        propertyId = R.layout.item_matrix_dynamic
    }

    /**
     * Rebuilt from scratch on each replaceTokens call that sees a row count, and left as it was
     * otherwise.
     */
    val rows = ObservableArrayList<DynamicQuestionItem>()

    /** The matrix's heading in its layout is the question label. */
    @JvmField val questionText = label

    override fun isVisibleFor(answers: Map<String, Any?>): Boolean {
        // A missing row count or matrix answer passes an optional question and fails a required
        // one.
        val rowCount = (answers[question.row_count_from_answer] as? String ?: return !question.is_required).toInt()
        // Visible once the number of answered rows reaches the count; for example, a count of "3"
        // with two answered rows gives false.
        return (answers[question.code] as? Map<*, *> ?: return !question.is_required).size >= rowCount
    }

    var answerMap: MutableMap<String, MutableMap<String, Any>> = LinkedHashMap()

    override fun replaceTokens(answers: Map<String, Any?>, comments: Map<String, Any?>) {
        super.replaceTokens(answers, comments)

        answerMap = if (answers.containsKey(question.code)) {
            @Suppress("UNCHECKED_CAST")
            answers[question.code] as MutableMap<String, MutableMap<String, Any>>
        } else {
            LinkedHashMap()
        }

        if (answers.containsKey(question.row_count_from_answer)) {
            val rowCount = (answers[question.row_count_from_answer] as String).toInt()
            rows.clear()
            rows.addAll(
                (1..rowCount).map {
                    // Reuse the keys of already answered rows, otherwise fall back to the row number
                    val index = if (answerMap.isNotEmpty()) {
                        // With saved keys [a, b] and a count of 3, the rows get keys a, b and "3",
                        // because a row past the end of the saved list uses its row number.
                        answerMap.keys.toList().getOrElse(it - 1) { _ -> it.toString() }
                    } else {
                        it.toString()
                    }
                    DynamicQuestionItem(
                        question, StateHolder(this, index), it, index,
                        if (answerMap.containsKey(index)) answerMap[index]!!.toMap() else emptyMap()
                    )
                }
            )
        }
    }

}
