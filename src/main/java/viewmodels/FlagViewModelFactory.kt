/*
 * A ViewModelProvider factory that builds ProfileViewModel with the flag fixed at construction and
 * rejects any other class.
 */
package viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.survey.ProfileViewModel

class FlagViewModelFactory(val flag: Boolean) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes, so asking for ViewModel itself yields a
        // ProfileViewModel.
        if (modelClass.isAssignableFrom(ProfileViewModel::class.java)) {
            return ProfileViewModel(flag) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
