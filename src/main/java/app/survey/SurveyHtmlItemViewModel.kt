/*
 * Shows a survey question's public description as HTML in an item_survey_html row, and the row
 * stays visible for every set of answers.
 */
package app.survey

import androidx.databinding.ObservableField
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.SurveyQuestion

class SurveyHtmlItemViewModel(question: SurveyQuestion, owner: SurveyViewModel3) : SurveyQuestionItem(question, owner) {

    val description2 = ObservableField("")

    /** The HTML layout binds description2 as htmlText. */
    @JvmField val htmlText = description2

    init {
        propertyId = R.layout.item_survey_html
        // Setting description2 also sets htmlText, since both names refer to the same field.
        description2.set(question.public_description)
    }

    override fun isVisibleFor(answers: Map<String, Any?>): Boolean {
        return true
    }

}
