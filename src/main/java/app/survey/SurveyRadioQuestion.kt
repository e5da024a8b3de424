package app.survey

import androidx.databinding.ObservableField
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.SurveyQuestion
import app.util.toObservable

/**
 * Wraps a survey question as a single-choice item whose choices are key and label pairs, and
 * reports answer changes to the listener.
 */
class SurveyRadioQuestion(question: SurveyQuestion, listener: Navigator) : SurveyQuestionItem(question, listener) {
    var choices: List<Pair<String, String>> = kotlin.collections.emptyList()

    val selectedAnswer = ObservableField("")
    val restoredAnswer = ObservableField("")

    init {
        this.propertyId = R.layout.item_survey_question_radio
        // Construction throws if the question has no choices list.
        this.choices = question.choices!!.toList()
        // Every change to selectedAnswer is forwarded to the listener, including values set by
        // replaceTokens.
        selectedAnswer.toObservable().subscribe({ listener.setAnswer(it, question.code) }, { it.printStackTrace() })
    }

    /** A tapped choice becomes the selected answer. */
    fun selectAnswer(key: String) {
        selectedAnswer.set(key)
    }

    override fun replaceTokens(answers: Map<String, Any?>, comments: Map<String, Any?>) {
        super.replaceTokens(answers, comments)
        val answer = answers.get(question.code)
        if (answer != null) {
            // Only accept an answer that matches one of the choice keys
            if (choices.map { it.first }.contains(answer.toString())) {
                restoredAnswer.set(answer.toString())
                this.selectedAnswer.set(answer.toString())
            } else {
                // A stored answer that matches no choice key is not applied. Only the question
                // code is passed to removeAnswer.
                this.listener.removeAnswer(question.code)
            }
        }
    }
}
