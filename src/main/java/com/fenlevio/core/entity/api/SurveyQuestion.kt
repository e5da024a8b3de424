package com.fenlevio.core.entity.api

/**
 *  Survey Questions Entity
 */
data class SurveyQuestion(
    val code: String,
    val sequence: Int,
    val name: String,
    val type: String,
    val input_type: String?,
    val is_required: Int?,
    val place_holder: String?,
    val public_description: String?,
    val password_confirmation_label: String?,
    val validators: String?,
    val visible: Int,
    val visible_if: String?,
    val choices_order: String?,
    val has_comment: Int?,
    val comment_text: String?,
    val other_error_text: String?,
    val choices: List<Map<String, String>>?,
    val mobile_type: String?,
    val default_value: String?,
    val  filter_choices_by_answer: String?,
    val matrix_columns: List<Map<String, String>>?,
    val matrix_rows: List<Map<String, String>>?,
    val dynamic_questions: List<SurveyQuestion>?,
    val row_count_from_answer: String?,
    val render_as_html: Boolean?
)
