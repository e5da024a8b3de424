/*
 * A ViewModelProvider factory that builds ProductDetailViewModel with the timestamp fixed at
 * construction and rejects every other class.
 */
package viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.survey.ProductDetailViewModel

class TimestampViewModelFactory(val timestamp: Long) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes, so asking for ViewModel itself yields a
        // ProductDetailViewModel carrying this timestamp.
        if (modelClass.isAssignableFrom(ProductDetailViewModel::class.java)) {
            return ProductDetailViewModel(timestamp) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
