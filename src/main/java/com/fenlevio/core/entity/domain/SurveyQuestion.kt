/*
 * Holds one survey question as a domain model and builds it from the matching API entity. The
 * secondary constructor passes each API field through to the primary constructor, turning the
 * integer required flag into a Boolean. It also merges the API's collections of choice, matrix
 * column and matrix row maps into single maps, and it converts nested dynamic questions by calling
 * itself on each one.
 */
package com.fenlevio.core.entity.domain

data class SurveyQuestion(
    val code: String,
    val sequence: Int,
    val name: String,
    val type: String,
    val input_type: String?,
    val is_required: Boolean,
    val place_holder: String?,
    val public_description: String?,
    val validators: String?,
    val visible: Int,
    val visible_if: String?,
    val password_confirmation_label: String?,
    val choices_order: String?,
    val has_comment: Int?,
    val comment_text: String?,
    val other_error_text: String?,
    val choices: Map<String, String>?,
    val mobile_type: String?,
    val default_value: String?,
    val filter_choices_by_answer: String?,
    val matrix_columns: Map<String, String>?,
    val matrix_rows: Map<String, String>?,
    val dynamic_questions: List<SurveyQuestion>?,
    val row_count_from_answer: String?,
    val render_as_html: Boolean?
) {
  /**
   * Only is_required equal to 1 gives true. For example, [{"a":"1"},{"a":"2","b":"3"}] merges to
   * {"a":"2","b":"3"}, because the later map wins on a duplicate key. A null or empty collection
   * becomes emptyMap() rather than null. A null dynamic_questions stays null.
   */
  constructor(surveyQuestion: com.fenlevio.core.entity.api.SurveyQuestion) : this(
      surveyQuestion.code,
      surveyQuestion.sequence,
      surveyQuestion.name,
      surveyQuestion.type,
      surveyQuestion.input_type,
      surveyQuestion.is_required == 1,
      surveyQuestion.place_holder,
      surveyQuestion.public_description,
      surveyQuestion.validators,
      surveyQuestion.visible,
      surveyQuestion.visible_if,
      surveyQuestion.password_confirmation_label,
      surveyQuestion.choices_order,
      surveyQuestion.has_comment,
      surveyQuestion.comment_text,
      surveyQuestion.other_error_text,
      surveyQuestion.choices?.takeIf { it.isNotEmpty() }?.reduce { acc, map -> acc + map } ?: emptyMap(),
      surveyQuestion.mobile_type,
      surveyQuestion.default_value,
      surveyQuestion.filter_choices_by_answer,
      surveyQuestion.matrix_columns?.takeIf { it.isNotEmpty() }?.reduce { acc, map -> acc + map } ?: emptyMap(),
      surveyQuestion.matrix_rows?.takeIf { it.isNotEmpty() }?.reduce { acc, map -> acc + map } ?: emptyMap(),
      surveyQuestion.dynamic_questions?.map(::SurveyQuestion),
      surveyQuestion.row_count_from_answer,
      surveyQuestion.render_as_html
  )
}
