/*
 * Converts an API survey page into a domain page, turning a null title into "" and each API
 * question into a SurveyQuestion.
 */
package com.fenlevio.core.entity.domain

data class SurveyPage(
    val name: String,
    val title: String,
    val sequence: Int,
    val questions: List<SurveyQuestion>
) {
    constructor(surveyPage: com.fenlevio.core.entity.api.SurveyPage)
            :this(name = surveyPage.name,
        title = surveyPage.title ?: "",
        sequence = surveyPage.sequence,
        questions =
        if (surveyPage.questions.isEmpty()) emptyList() else surveyPage.questions.map { SurveyQuestion(it) }
    )
}
