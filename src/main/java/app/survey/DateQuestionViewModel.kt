/*
 * Holds a survey date answer as observable text and reports every change to the navigator under
 * the question's code. A question default is applied after construction, and replaceTokens can
 * overwrite the answer from answers saved earlier.
 */
package app.survey

import androidx.databinding.ObservableField
import app.flow.CallbackFunction
import app.util.toObservable
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.SurveyQuestion

internal class DateQuestionViewModel(question: SurveyQuestion, listener: Navigator) :
    SurveyQuestionItem(question, listener) {
    @JvmField val answer: ObservableField<String> = ObservableField("")

    init {
        this.propertyId = R.layout.item_survey_question_date
        this.answer.toObservable()
            .subscribe(
                ConsumerAdapter(12, SurveyAnswerHandler(listener, question, 0)),
                ConsumerAdapter(13, CallbackFunction(6))
            )
        // Set after the subscription exists, so a default value travels the same path to the
        // listener as a typed answer.
        question.default_value?.let { this.answer.set(it) }
    }

    override fun replaceTokens(answers: Map<String, Any?>, comments: Map<String, Any?>) {
        super.replaceTokens(answers, comments)
        // A non-null entry for this question code must be a String, or the cast throws; setting it
        // also passes through the answer subscription.
        answers[this.question.code]?.let { this.answer.set(it as String) }
    }
}
