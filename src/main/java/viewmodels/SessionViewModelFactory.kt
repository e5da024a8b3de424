/*
 * A ViewModelProvider factory that builds SessionViewModel2 from the nullable arg and rejects
 * every other class.
 */
package viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.survey.SessionViewModel2

class SessionViewModelFactory(val arg: String?) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes, so asking for ViewModel itself yields a
        // SessionViewModel2.
        if (modelClass.isAssignableFrom(SessionViewModel2::class.java)) {
            return SessionViewModel2(arg) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
