/*
 * Passes the six screen arguments unchanged to the AccountViewModel constructor, whatever class is
 * requested.
 */
package factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.survey.AccountViewModel

/** Builds the web screen's view model from the screen's arguments. */
class WebViewModelArgs(
    private val path: String?,
    private val url: String?,
    private val type: String?,
    private val idToken: String?,
    private val accessToken: String?,
    private val navigateToHome: Boolean
) : ViewModelProvider.Factory {

    /**
     * Unchecked cast: an AccountViewModel comes back for any requested class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        AccountViewModel(path, url, type, idToken, accessToken, navigateToHome) as T
}
