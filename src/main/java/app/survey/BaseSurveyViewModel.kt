package app.survey

import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableInt
import app.logging.Logger2

/**
 * A screen model that shows a list of item models page by page: items holds what the list shows,
 * currentPage the page on screen.
 */
abstract class BaseSurveyViewModel : BaseViewModel() {

    val items = ObservableArrayList<Any>()

    val currentPage = ObservableInt(0)

    fun logError(throwable: Throwable) {
        Logger2.logError()
        throwable.printStackTrace()
    }
}
