package viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.survey.SurveyViewModel3
import app.ui.SurveyType

class SurveyViewModelFactory(
    val surveyId: String?,
    val profileSurveyId: String?,
    val mode: SurveyType,
    val productId: String?,
    val allowSkip: Boolean,
    val skipCondition: String?,
    val targetCode: String?,
    val targetValue: String?,
    val targetName: String?
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SurveyViewModel3::class.java)) {
            return SurveyViewModel3(
                surveyId, profileSurveyId, mode, productId, allowSkip,
                skipCondition, targetCode, targetValue, targetName
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
