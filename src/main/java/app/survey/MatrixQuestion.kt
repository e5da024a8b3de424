/*
 * Models a fixed matrix question whose row answers are kept in an observable map for its layout.
 * replaceTokens copies this question's stored answer in, and isVisibleFor compares the number of
 * answered rows with matrix_rows.
 */
package app.survey

import androidx.databinding.ObservableField
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.SurveyQuestion
import java.util.HashMap
import java.util.LinkedHashMap

class MatrixQuestion(
    question: SurveyQuestion,
    val listener2: Navigator
) : SurveyQuestionItem(question, listener2) {

    init {
        propertyId = R.layout.item_matrix_question
    }

    val rows = ObservableField<Map<String, Any>>()
    val questionField = ObservableField<SurveyQuestion>().apply { set(question) }

    /** The names the matrix layout binds: the answered rows, the heading and the navigator the view reports to. */
    @JvmField val answers = rows
    @JvmField val title = label
    @JvmField val interactor = listener2

    override fun isVisibleFor(answers: Map<String, Any?>): Boolean {
        // True only once at least as many rows are answered as the question defines; for example,
        // 3 rows with 2 answers gives false.
        return answers.containsKey(question.code)
            && question.matrix_rows!!.size <= (answers[question.code] as Map<*, *>).size
    }

    /**
     * Runs after rows is initialized, because init blocks and property initializers run in the
     * order they are written, so the layout starts with an empty map.
     */
    init {
        rows.set(LinkedHashMap<String, Any>())
    }

    override fun replaceTokens(answers: Map<String, Any?>, comments: Map<String, Any?>) {
        super.replaceTokens(answers, comments)
        // A missing or non-map answer keeps the previous rows.
        if (answers[question.code] is Map<*, *>) {
            if (answers[question.code] != null) {
                @Suppress("UNCHECKED_CAST")
                rows.set(answers[question.code] as Map<String, Any>)
            }
        }
    }

}
