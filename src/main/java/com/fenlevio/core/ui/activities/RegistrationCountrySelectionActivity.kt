/*
 * Shows a button-group screen backed by PanelSelectionViewModel and starts one background load
 * when it is created. The intent's "netIdCountrySelection" extra decides the branch: when true,
 * the view model is marked selected and given a translated NetID navbar title, and external auth
 * providers are fetched; otherwise the panel index is fetched. The load runs on the injected io
 * scheduler and reports on the main one, and onDestroy disposes it.
 */
package com.fenlevio.core.ui.activities

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.data.AuthRepository
import app.data.ActionConsumer
import app.data.ResponseMapper
import app.dispatch.OnClickDispatcher
import app.flow.DispatchFunction
import app.injection.AppModule
import app.survey.SwitchConsumer
import app.survey.FunctionAdapter
import app.survey.ResponseMapper as ApiResponseMapper
import app.survey.PanelLoader
import app.survey.PanelSelectionViewModel
import app.survey.ScreenActionHandler
import app.ui.BaseActivity
import app.ui.binding.ButtonGroupBinding
import com.alvatix.isay.R
import androidx.core.content.ContextCompat as ContextColors
import core.BaseComponentProvider
import core.CoreApplication
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import app.logging.Logger2

class RegistrationCountrySelectionActivity : BaseActivity() {

    lateinit var binding: ButtonGroupBinding
    /**
     * Both schedulers are filled only by injectMembers in onCreate, so they must not be read
     * before that call; ioScheduler carries the request and mainScheduler the result callbacks.
     */
    @Inject
    lateinit var ioScheduler: Scheduler
    @Inject
    lateinit var mainScheduler: Scheduler
    /**
     * Null until onCreate subscribes, and null again after onDestroy has disposed it.
     */
    private var subscription: Disposable? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (BaseComponentProvider.getBaseComponent() as AppModule).injectMembers(this)

        // The binding must exist before the next line, which reads its footer and content layouts.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_registration_country_selection)
        setupEdgeToEdge(window, ContextColors.getColor(this, R.color.cutout_color), binding.footerLayout, binding.contentLayout)
        getIntent().getDataString()
        Logger2.log()
        // Read the NetID flag and possible targets from the intent
        val netIdFlag = getIntent().getStringExtra("netIdCountrySelection")?.toBoolean() ?: false
        // Each extra is read as a string, so toBoolean gives true only for "true" in any letter
        // case. For example, "TRUE" gives true, "1" or "yes" give false, and a missing extra falls
        // back to false.
        val navigateToEditProfile = getIntent().getStringExtra("navigateToEditProfile")?.toBoolean() ?: false
        val navigateToDeleteProfile = getIntent().getStringExtra("navigateToDeleteProfile")?.toBoolean() ?: false
        val navigateToRewards = intent?.getStringExtra("navigateToRewards")?.toBoolean() ?: false

        // ViewModelProvider returns the same instance across configuration changes, so state set
        // on it survives a rotation.
        val viewModel = ViewModelProvider(this).get(PanelSelectionViewModel::class.java)
        screenViewModel = viewModel
        // Set the navbar flag based on NetID
        if (netIdFlag) {
            // Selected is only ever set to true here. When the flag is false, the field keeps
            // whatever value the retained view model already had.
            viewModel.selected = netIdFlag// Sync the flag
            // Explicitly update the navbar title in the ViewModel
            viewModel.navbarTitle = viewModel.resourceModel.translate("panel_selection_navbar_netidtitle")
        }

        // Binding after the title change means the first binding pass already sees the NetID
        // title.
        binding.setViewModel(viewModel)

        // The branch tests viewModel.selected rather than netIdFlag. Both paths cast
        // authentificationModel to AuthRepository and throw if it is another type. The panel
        // branch attaches its side handlers before the shared subscribe below.
        val observable = if (viewModel.selected) {
            // Fetch external auth providers
            (viewModel.authentificationModel as AuthRepository).service
                .externalAuthProviders(CoreApplication.CLIENT_UUID)
                .map(FunctionAdapter(18, ApiResponseMapper(18)))
                .flatMap { FunctionAdapter(5, PanelLoader(viewModel, 0)).apply(it!!) as Observable<*> }
        } else {
            // Fetch the panel index
            (viewModel.authentificationModel as AuthRepository).fetchPanelIndex()
                .map(FunctionAdapter(6, PanelLoader(viewModel, 3)))
                .doOnNext(SwitchConsumer(11, PanelLoader(viewModel, 4)))
                .doOnError(SwitchConsumer(12, ScreenActionHandler(11)))
        }
        // Because of observeOn, both result consumers run on the main thread. The Disposable is
        // kept so onDestroy can stop delivery.
        subscription = observable
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                ActionConsumer(12, DispatchFunction(this, 13)),// If data received successfully
                ActionConsumer(13, ResponseMapper(15))// If error occurred
            )

        // Clicks go through OnClickDispatcher, which is bound to this activity.
        binding.submitButton.setOnClickListener(OnClickDispatcher(this, 6))
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The toolbar title is cleared on purpose, so no text shows in it.
        setToolbarTitle("")

        val actionBar = getSupportActionBar()
        if (actionBar != null) {
            // The up button is only enabled when the theme supplies a support action bar;
            // otherwise the call is skipped.
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy stops results from arriving at a destroyed activity.
        // Clearing the field avoids a second dispose.
        subscription?.dispose()
        subscription = null
        super.onDestroy()
    }
}
