/*
 * Backs a free-text survey question. The entered text lives in the observable answer, whose
 * changes are streamed to a handler bound to the question and navigator. getDefaultResult checks
 * that text against the question's validator string, a '|' separated list of name:value entries.
 * It reads min, max and regex, ignores other names, and returns a status code paired with an error
 * message.
 */
package app.survey

import android.text.Html
import android.text.InputType
import androidx.databinding.ObservableField
import app.transport.CallbackAdapter
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.SurveyQuestion
import io.reactivex.Observable
import java.util.regex.Pattern

class TextSurveyQuestion(question: SurveyQuestion, listener: Navigator, singleLine: Boolean) : SurveyQuestionItem(question, listener) {
  val answer = ObservableField("")
  /**
   * Single-line questions get plain text input; otherwise the multi-line flag is added to the same
   * text class.
   */
  val inputType = ObservableField<Int>(
      if (singleLine) {
        InputType.TYPE_CLASS_TEXT
      } else {
        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
      }
  )

  init {
    propertyId = R.layout.item_survey_question_text
    Observable.create(CallbackAdapter(answer, 3))
        .subscribe(ConsumerAdapter(30, SurveyAnswerHandler(listener, question, 3)), ConsumerAdapter(31, ScreenActionHandler(25)))

    // A null default leaves answer as the empty string it started with.
    if (question.default_value != null) {
      answer.set(question.default_value)
    }
  }

  override fun getDefaultResult(answers: Map<String, Any?>): Pair<Int, String?> {
    if (question.validators != null) {
      val validators = question.validators.split("|")
      val list = ArrayList<Unit>(validators.size)
      //resolving validation criteria for the question
      var hasMin = false
      var hasMax = false
      var regexValidated = false
      var min = ""
      var max = ""
      for (validator in validators) {
        // limit = 2 keeps any further ':' inside the value, so a regex containing ':' stays whole;
        // an entry with no ':' has equal first and last parts, so a bare min or max fails toInt
        // with NumberFormatException.
        val validatorPart = validator.split(":", limit = 2)
        when (validatorPart.first()) {
          "min" -> {
            // The check fails when the text is shorter than the bound: with min:3, "ab" gives 2 <
            // 3. A repeated min entry overwrites both the flag and the bound.
            hasMin = (answer.get() ?: "").length < validatorPart.last().toInt()
            min = validatorPart.last()
          }
          "max" -> {
            hasMax = (answer.get() ?: "").length > validatorPart.last().toInt()
            max = validatorPart.last()
          }
          "regex" -> {
            // Surrounding slashes are stripped, and matches() requires the whole text to fit, so
            // /[0-9]+/ rejects "12a".
            val regex = validatorPart.last().removePrefix("/").removeSuffix("/")
            val value = answer.get() ?: ""
            val matcher = Pattern.compile(regex).matcher(value)

            regexValidated = !matcher.matches()
          }
        }
        list.add(Unit)
      }
      when {
        // Only the first failing check is reported, in the order min (code 2), max (3), regex (6);
        // all other cases, including a null validator string, return code 1 with no message.
        hasMin -> {
          val errorString = resourceModel.getMenuLabel(R.string.survey_error_answer_size_min)
          val errorText = String.format(errorString, min)
          return Pair(2, errorText)
        }
        hasMax -> {
          val errorString = resourceModel.getMenuLabel(R.string.survey_error_answer_size_max)
          val errorText = String.format(errorString, max)
          return Pair(3, errorText)
        }
        regexValidated -> {
          val errorString = resourceModel.getMenuLabel(R.string.survey_error_wrong_formatted)
          val errorText = String.format(errorString, question.name)
          // The regex message is formatted with the question name and passed through
          // Html.fromHtml, so its markup is dropped from the returned text.
          return Pair(6, Html.fromHtml(errorText).toString())
        }
      }
      return Pair(1, null)
    }
    return Pair(1, null)
  }

  override fun replaceTokens(answers: Map<String, Any?>, comments: Map<String, Any?>) {
    super.replaceTokens(answers, comments)

    // The saved answer is looked up by question.code after the base replacement; a missing or null
    // entry keeps the current text, and any other value is stored through toString.
    val text = answers[question.code]
    if (text != null) {
      answer.set(text.toString())
    }
  }
}
