/*
 * Builds a survey row that holds one child question item for each dynamic question of the given
 * question, and shows its index number as the title. The child's class is picked from the dynamic
 * question's type, and then from its input_type or mobile_type. Each child has its tokens replaced
 * from the answers map before it goes into the observable items list that the layout binds to.
 */
package app.survey

import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableField
import app.logging.Logger2
import app.messaging.util.StateHolder
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.SurveyQuestion

class DynamicQuestionItem(question: SurveyQuestion, listener: StateHolder, i: Int, key: String, val answers: Map<String, Any?>) : SurveyQuestionItem(question, listener) {
    val indexText = ObservableField("")

    /** The row's title in its layout is its index text. */
    @JvmField val title = indexText

    val items = ObservableArrayList<SurveyQuestionItem>()

    init {
        propertyId = R.layout.item_dynamic
        indexText.set(i.toString())

        val map = question.dynamic_questions?.map { dynamic ->
            Logger2.trace()
            when (dynamic.type) {
                "matrix" -> MatrixQuestion(dynamic, this.listener)
                "dropdown" -> DropdownQuestionViewModel(dynamic, this.listener)
                "text" -> when {
                    dynamic.input_type == "date" -> DateQuestionViewModel(dynamic, this.listener)
                    dynamic.input_type == "password" -> PasswordQuestionItem(dynamic, this.listener)
                    dynamic.input_type == "number" -> NumberSurveyQuestionViewModel(dynamic, this.listener)
                    else -> TextSurveyQuestion(dynamic, listener = this.listener, false)
                }
                "radiogroup" -> {
                    // A radiogroup marked with mobile_type dropdown is shown as a dropdown.
                    // Unknown types, and text without a known input_type, fall back to
                    // TextSurveyQuestion.
                    if (dynamic.mobile_type != null && dynamic.mobile_type == "dropdown") {
                        DropdownQuestionViewModel(dynamic, this.listener)
                    } else SurveyRadioQuestion(dynamic, this.listener)
                }
                "checkbox" -> CheckboxSurveyQuestion(dynamic, this.listener)
                else -> TextSurveyQuestion(dynamic, listener = this.listener, false)
            }
        }?.filterNotNull()
                ?.map { it.apply { replaceTokens(answers) } }

        // A null dynamic_questions list leaves items empty.
        items.addAll(map ?: listOf())
    }
}
