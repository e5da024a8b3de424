/*
 * A numeric survey question row. Text typed into answer is turned into an Observable by
 * CallbackAdapter and passed to SurveyAnswerHandler kind 1. getDefaultResult checks the text
 * against the question's validators and returns a code with an optional message. replaceTokens
 * loads a stored answer by the question's code.
 */
package app.survey

import android.text.Html
import androidx.databinding.ObservableField
import app.flow.CallbackFunction
import app.transport.CallbackAdapter
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.SurveyQuestion
import io.reactivex.Observable
import java.util.regex.Pattern

class NumberSurveyQuestionViewModel(
    question: SurveyQuestion,
    listener: Navigator
) : SurveyQuestionItem(question, listener) {

    val answer = ObservableField("")

    init {
        propertyId = R.layout.item_survey_question_number

        val observable = Observable.create(CallbackAdapter(answer, 3))
        observable.subscribe(
            ConsumerAdapter(6, SurveyAnswerHandler(listener, question, 1)),
            ConsumerAdapter(7, CallbackFunction(29))
        )

        val defaultValue = question.default_value
        if (defaultValue != null) {
            answer.set(defaultValue)
        }
    }

    /**
     * The codes are 1 for valid, 2 for below min, 3 for above max and 6 for wrong format. They are
     * checked in that order. Without validators any text is valid, even empty text.
     */
    override fun getDefaultResult(answers: Map<String, Any?>): Pair<Int, String?> {
        if (question.validators != null) {
            // Validators look like "min:1|max:10|regex:..."
            val validators = question.validators.split("|")
            // Non-numeric, empty or Int-overflowing text gives null. In that case no validator is
            // checked and the result is code 6.
            val number = answer.get()?.toIntOrNull()
            var min = ""
            var max = ""
            var belowMin = false
            var aboveMax = false
            var regexFailed = false
            val notANumber: Boolean
            if (number != null) {
                validators.map { validator ->
                    val parts = validator.split(":", limit = 2)
                    when (parts.first()) {
                        "regex" -> {
                            val value = answer.get() ?: ""
                            regexFailed = !Pattern.compile(parts.last()).matcher(value).matches()
                        }
                        "min" -> {
                            val value = answer.get() ?: ""
                            // For example, with "min:1|max:10" and answer "12", aboveMax is true,
                            // max is "10" and the result is code 3.
                            belowMin = value.toInt() < parts.last().toInt()
                            min = parts.last()
                        }
                        "max" -> {
                            val value = answer.get() ?: ""
                            aboveMax = value.toInt() > parts.last().toInt()
                            max = parts.last()
                        }
                        else -> {}
                    }
                }
                notANumber = false
            } else {
                notANumber = true
            }
            if (belowMin) {
                return Pair(
                    2,
                    String.format(resourceModel.string(R.string.survey_error_answer_size_min), min)
                )
            }
            if (aboveMax) {
                return Pair(
                    3,
                    String.format(resourceModel.string(R.string.survey_error_answer_size_max), max)
                )
            }
            // or evaluates both sides with no short-circuit.
            if (notANumber or regexFailed) {
                return Pair(
                    6,
                    Html.fromHtml(
                        String.format(
                            resourceModel.string(R.string.survey_error_wrong_formatted),
                            question.name
                        )
                    ).toString()
                )
            }
            return Pair(1, null)
        }
        return Pair(1, null)
    }

    override fun replaceTokens(
        answers: Map<String, Any?>,
        comments: Map<String, Any?>
    ) {
        super.replaceTokens(answers, comments)
        // A missing key or null value leaves the current answer as it is. Any other value is
        // stored through toString().
        answers[question.code]?.let { answer.set(it.toString()) }
    }
}
