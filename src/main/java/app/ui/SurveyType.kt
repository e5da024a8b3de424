package app.ui

/**
 * The four ways SurveyActivity runs a survey, passed by name as the "survey_type" extra. The view
 * model branches on the ordinal: 0 register, 1 profile, 2 profile questions, 3 purchase.
 */
enum class SurveyType {
    REGISTER,
    PROFILE,
    PROFILE_QUESTION,
    PURCHASE
}
