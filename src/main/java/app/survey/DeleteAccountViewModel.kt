/*
 * Backs the delete-account list item. On creation it injects its dependencies and sets its layout
 * id and label text. It exposes the scheduler, auth model and token store that the delete step
 * reads, plus a hook that ends the session through the parent ProfileViewModel.
 */
package app.survey

import androidx.databinding.ObservableField
import app.auth.AuthenticationModel
import app.data.LocalizedStrings
import app.user.AuthTokenStore
import com.alvatix.isay.R
import core.CoreApplication
import io.reactivex.Scheduler
import javax.inject.Inject

class DeleteAccountViewModel(val callback: SurveyNavigationCallback) :
    ObservableViewModel() {
    @JvmField val text = ObservableField("")

    @Inject
    lateinit var mainScheduler: Scheduler

    @Inject
    lateinit var textScheduler: Scheduler

    @Inject
    lateinit var resourceModel: LocalizedStrings

    @Inject
    lateinit var dataSource: AuthenticationModel

    @Inject
    lateinit var repository: AuthTokenStore

    // The names the delete step (ScreenAction 0) reads them by.
    val ioScheduler: Scheduler get() = textScheduler
    val authModel: AuthenticationModel get() = dataSource
    val authTokenManager: AuthTokenStore get() = repository

    /** The account is gone: the profile that lists this item ends the session. */
    val onAccountDeleted: () -> Unit = { (parent as ProfileViewModel).tokenInvalid() }

    /**
     * Injection must run first, because resourceModel below is lateinit and reading it earlier
     * throws.
     */
    init {
        CoreApplication.getCoreInjector().inject(this)
        // propertyId selects item_delete_account as the layout this item binds to.
        propertyId = R.layout.item_delete_account
        text.set(resourceModel.getLabel(R.string.profile_account_delete))
    }
}
