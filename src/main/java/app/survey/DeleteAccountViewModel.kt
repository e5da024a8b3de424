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
    val text = ObservableField("")

    @Inject
    lateinit var mainScheduler: Scheduler

    @Inject
    lateinit var ioScheduler: Scheduler

    @Inject
    lateinit var resourceModel: LocalizedStrings

    @Inject
    lateinit var authModel: AuthenticationModel

    @Inject
    lateinit var authTokenManager: AuthTokenStore

    init {
        // Injection has to run before resourceModel is read two lines down. Reading the lateinit
        // field earlier throws.
        CoreApplication.getCoreInjector().inject(this)
        propertyId = R.layout.item_delete_account
        text.set(resourceModel.getLabel(R.string.profile_account_delete))
    }
}
