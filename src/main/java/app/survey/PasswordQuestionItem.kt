/*
 * A password question with a second confirmation field. The constructor builds the confirmation
 * label and reads min and max lengths from the validators string. It also combines the two text
 * fields, each debounced by 300 ms, through CombineFunction(6) and hands the results to
 * ResultHandler on the main scheduler. getDefaultResult checks the current lengths of both fields
 * against the validators and returns a status code with an optional localized message.
 */
package app.survey

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import app.dispatch.CombineFunction
import app.flow.CallbackFunction
import app.transport.CallbackAdapter
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.SurveyQuestion
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class PasswordQuestionItem(question: SurveyQuestion, listener: Navigator) : SurveyQuestionItem(question, listener) {
    val confirmation = ObservableField(SpannableString(""))

    val passwordText = ObservableField("")

    val confirmationText = ObservableField("")

    /**
     * These are filled in init from min:N and max:N validator entries. They stay false and 0 when
     * no such entry exists.
     */
    var hasMin = false
    var minLength = 0

    var hasMax = false
    var maxLength = 0

    val iconState = ObservableInt(R.drawable.gray_out_line_no_corner_thin)

    val iconConfirm = ObservableInt(R.drawable.gray_out_line_no_corner_thin)

    val hint = ObservableField("")
    val visible2 = ObservableBoolean(false)

    init {
        propertyId = R.layout.item_survey_question_password
        // A non-empty password_confirmation_label wins, then a fixed label for a question named
        // Heslo, then the question name followed by confirmation. Required questions add a space
        // and an asterisk.
        val label = when {
            question.is_required -> when {
                question.password_confirmation_label != null && question.password_confirmation_label.length > 0 -> SpannableString("${question.password_confirmation_label} *")
                question.name == "Heslo" -> SpannableString("Zopakovat heslo *")
                else -> SpannableString("${question.name} confirmation *")
            }.apply {
                // Colours the last two characters red, that is the space and the asterisk. Every
                // required branch ends in those two characters, so the range is always in bounds.
                setSpan(ForegroundColorSpan(Color.RED), length - 2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            question.password_confirmation_label != null && question.password_confirmation_label.length > 0 -> SpannableString(question.password_confirmation_label)
            question.name == "Heslo" -> SpannableString("Zopakovat heslo")
            else -> SpannableString("${question.name} confirmation")
        }
        confirmation.set(label)

        // Password 1
        Observable.combineLatest(Observable.create(CallbackAdapter(passwordText, 3))
                .debounce(300, TimeUnit.MILLISECONDS),
                // Password 2
                Observable.create(CallbackAdapter(confirmationText, 3))
                        .debounce(300, TimeUnit.MILLISECONDS), CombineFunction(6))
                .subscribeOn(ioScheduler).observeOn(mainScheduler)
                .subscribe(ConsumerAdapter(20, ResultHandler(3, this, listener, question)), ConsumerAdapter(21, CallbackFunction(1)))
        // Validators look like min:6|max:20 and are split on the bar, then on the colon. The part
        // after the last colon goes through toInt, so a non-numeric limit throws
        // NumberFormatException during construction.
        question.validators?.split("|")?.forEach { validatorString ->
            val splitted = validatorString.split(":")
            when {
                splitted.first() == "min" -> {
                    hasMin = true
                    minLength = splitted.last().toInt()
                }
                splitted.first() == "max" -> {
                    hasMax = true
                    maxLength = splitted.last().toInt()
                }
            }
        }
    }

    /**
     * Returns 1 and no message when the question is optional, has no validators or passes. Returns
     * 2 with the min message when too short, and 3 with the max message when too long.
     */
    override fun getDefaultResult(answers: Map<String, Any?>): Pair<Int, String?> {
        val required = question.is_required
        return if (required) {
            if (question.validators != null) {
                var longerPassword = ""
                var shorterPassword = ""
                var tooShort = false
                var tooLong = false
                val validators = question.validators.split("|").map { validatorString ->
                    val splitted = validatorString.split(":")
                    when {
                        splitted.first() == "min" -> {
                            // With min:6, lengths 3 and 6 leave tooShort false, while lengths 3
                            // and 4 set it. A null field counts as length 0.
                            val passwordLen = passwordText.get()?.length ?: 0
                            val confirmationLen = confirmationText.get()?.length ?: 0
                            // both fields must be below the minimum to fail
                            tooShort = passwordLen < splitted.last().toInt() && confirmationLen < splitted.last().toInt()
                            longerPassword = splitted.last()
                        }
                        splitted.first() == "max" -> {
                            val passwordLen = passwordText.get()?.length ?: 0
                            val confirmationLen = confirmationText.get()?.length ?: 0
                            // Likewise, max:20 fails for lengths 25 and 21 but not for 25 and 20.
                            tooLong = passwordLen > splitted.last().toInt() && confirmationLen > splitted.last().toInt()
                            shorterPassword = splitted.last()
                        }
                        else -> {
                        }
                    }
                }

                when {
                    // The too-short case wins when both flags are set. The limit text from the
                    // validator is formatted into the localized message.
                    tooShort -> Pair(2, String.format(resourceModel.getMenuLabel(R.string.survey_error_answer_size_min), longerPassword))
                    tooLong -> Pair(3, String.format(resourceModel.getMenuLabel(R.string.survey_error_answer_size_max), shorterPassword))
                    else -> Pair(1, null)
                }
            } else Pair(1, null)
        } else {
            Pair(1, null)
        }
    }
}
