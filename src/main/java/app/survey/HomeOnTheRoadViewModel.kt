/*
 * Backs the on-the-road row of the home screen through two bound observables, the label text and
 * the enabled flag. Init fills in the activate label and a false flag, then subscribes to an
 * observable built from the flag. That work runs on the io scheduler, and its results come back on
 * the main scheduler to OnTheRoadHandler, or to ScreenActionHandler on error. Turning the feature
 * off is handled here. Turning it on goes through the parent's event stream as a
 * NotificationPermissionCallback, and only a later onPermissionsGranted call stores it as on and
 * switches the label. The preference key "talk_on_the_road" holds the stored state in both
 * directions.
 */
package app.survey

import android.content.SharedPreferences
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import app.injection.IoSchedulerFactory
import app.data.LocalizedStrings
import app.injection.AppModule
import app.injection.SchedulerProvider
import app.logging.Logger2
import app.managers.PreferenceStore
import app.transport.CallbackAdapter
import com.alvatix.isay.R
import core.BaseComponentProvider
import core.CoreApplication
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

class HomeOnTheRoadViewModel : ObservableViewModel() {
    val requestCodeFirst = 10
    val requestCodeSecond = 11
    val requestCodeThird = 12
    val labelText = ObservableField("")
    val onTheRoadEnabled = ObservableBoolean()
    private val geofencingManager = CoreApplication.geofencingManager
    private val mainScheduler: Scheduler
    private val ioScheduler: Scheduler
    val resourceModel: LocalizedStrings
    private val adManager: PreferenceStore
    val sharedPreferences: SharedPreferences

    init {
        Logger2.trace()
        val appModule: AppModule = BaseComponentProvider.getBaseComponent() as AppModule
        this.mainScheduler = SchedulerProvider.mainThreadScheduler(appModule.schedulerModule)
        this.ioScheduler = IoSchedulerFactory.get(appModule)
        this.resourceModel = appModule.resourceModelProvider.get()
        this.adManager = appModule.adManagerProvider.get()
        this.sharedPreferences = appModule.sharedPreferences
        val authenticationModel = appModule.authenticationModelProvider.get()
        // propertyId is set to the row layout resource, so the row is bound with item_on_the_road.
        propertyId = R.layout.item_on_the_road
        this.labelText.set(resourceModel.getMenuLabel(R.string.home_label_activate_on_the_road))
        // The flag starts false here, and init never reads the stored "talk_on_the_road" value.
        this.onTheRoadEnabled.set(false)
        val compositeDisposable: CompositeDisposable = disposables
        // In RxJava's subscribe, the first consumer receives each emitted value and the second
        // receives the error. The handlers run on the main-thread scheduler, where they can touch
        // the bound fields.
        compositeDisposable.add(
            Observable.create(CallbackAdapter(this.onTheRoadEnabled, 5))
                .subscribeOn(this.ioScheduler)
                .observeOn(this.mainScheduler)
                .subscribe(
                    ConsumerDispatcher(9, OnTheRoadHandler(this@HomeOnTheRoadViewModel, 2)),
                    ConsumerDispatcher(10, ScreenActionHandler(0))
                )
        )
    }

    override fun onInit() {
        Logger2.trace()
        val parentViewModel = parent
        if (parentViewModel != null) {
            // Without a parent, init is never announced, and nothing else happens here.
            parentViewModel.events.onNext(OnTheRoadHandler(this, 1))
        }
    }

    /**
     * refresh runs for both states. Turning the feature off stores it as off, before the
     * report, and restores the activate label.
     * Turning it on is handed to the parent through NotificationPermissionCallback, so with no
     * parent nothing changes.
     */
    fun setOnTheRoad(enabled: Boolean) {
        if (!enabled) sharedPreferences.edit().putBoolean("talk_on_the_road", false).apply()
        this.adManager.startListening()
        if (!enabled) {
            showActivateLabel(this)
        } else {
            val parentViewModel = parent
            if (parentViewModel != null) {
                parentViewModel.events.onNext(NotificationPermissionCallback(this, enabled))
            }
        }
    }

    /**
     * Notifications and location (background location from Android 10) are all granted: on-the-road is on, its
     * label offers to turn it off, and the backend hears of it.
     */
    fun onPermissionsGranted() {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // later reads in this process see true.
        sharedPreferences.edit().putBoolean("talk_on_the_road", true).apply()
        showDeactivateLabel(this)
        adManager.startListening()
    }

    companion object {
        /**
         * These helpers take the view model explicitly, so both setOnTheRoad and
         * onPermissionsGranted share one way of setting the label from localized strings.
         */
        @JvmStatic
        fun showActivateLabel(viewModel: HomeOnTheRoadViewModel) {
            Logger2.trace()
            val geofencingManager = viewModel.geofencingManager
            viewModel.labelText.set(viewModel.resourceModel.getMenuLabel(R.string.home_label_activate_on_the_road))
        }

        @JvmStatic
        fun showDeactivateLabel(viewModel: HomeOnTheRoadViewModel) {
            Logger2.trace()
            viewModel.labelText.set(viewModel.resourceModel.getMenuLabel(R.string.home_label_deactivate_on_the_road))
        }
    }
}
