/*
 * Builds the application's object graph by hand. The init block constructs each factory, and most
 * of them are wrapped with DoubleCheck.ofProvider, so a handful of providers exist. The many
 * properties and functions below expose those same providers under different names and types.
 * Callers pull objects through get(), either directly or through the inject and injectMembers
 * functions that fill fields of activities and view models. Preferences, the main-thread state
 * holder and the schedulers are fetched on each call rather than held in fields. The update
 * manager comes from a component kept in a static slot on UpdateManagerFactory.
 */
package app.injection

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.z0_2
import app.encoding.IndexedFactory
import app.messaging.util.StateHolder
import app.panel.sync.PanelFactory
import app.ui.BaseActivity
import app.survey.ConnectionViewModel
import app.survey.DeleteAccountViewModel
import app.survey.LoginViewModel3
import app.ui.binding.TextChangeHandler
import appupdate.UpdateComponent
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManager as UpdateManager
import appupdate.UpdateManagerFactory
import contexts.ContextHolder
import core.CoreApplication
import factories.TabsFactory
import factories.TabsModelFactory
import inject.DoubleCheck
import app.data.LocalizedStrings
import app.auth.AuthenticationModel
import app.managers.PreferenceStore
import app.data.DataSourceHolder
import app.data.ProfileServiceHolder
import app.data.SurveyServiceHolder
import app.product.ProductCatalogCache
import app.data.OfferwallRepository
import app.data.RecruitRepository
import app.data.SurveyRepository
import app.user.AuthTokenStore
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import tracking.TrackingManager
import mapping.FlatMapFunction
import modules.ContextModule
import javax.inject.Provider as InstanceProvider
import tabs.CustomTabsHolder
import watchers.PasswordTextWatcher

/**
 * coreApplication is the Context behind the preferences, the update component and the state
 * holder. appContext feeds the scheduler and text-change factories, and networkModule goes only to
 * CustomTabsHolder.
 */
class AppModule(
    context: AppContext,
    networkModule: NetworkModule,
    coreApplication: CoreApplication
) : AppComponent {

    override val appContext: AppContext
    val coreApplication: CoreApplication
    val networkModule: NetworkModule
    val clientProvider: SchedulerProvider
    val textChangeHandler: TextChangeHandler
    val passwordTextWatcher: PasswordTextWatcher
    val secondaryTextChangeHandler: TextChangeHandler
    val stateHolderProvider: InstanceProvider<AuthTokenStore>
    val customTabsHolder: CustomTabsHolder
    val tabsStateProvider: InstanceProvider<AuthenticationModel>
    override val localizedStringsProvider: InstanceProvider<LocalizedStrings>
    val tabsProvider: InstanceProvider<Any>
    val listenerHandler: z0_2
    val schedulerProvider: SchedulerProvider
    val panelProvider: InstanceProvider<PreferenceStore>
    val combinedTabsProvider: InstanceProvider<Any>
    val mappedTabsProvider: InstanceProvider<Any>
    val tabsModelProvider: InstanceProvider<Any>
    val secondaryTabsProvider: InstanceProvider<Any>
    val secondaryTabsModelProvider: InstanceProvider<Any>
    val tabsTextChangeProvider: InstanceProvider<Any>

    /**
     * Each step reads only fields assigned above it, so the order follows the dependency chain.
     * Moving a line above a field it reads breaks that chain.
     */
    init {
        this.appContext = context
        this.coreApplication = coreApplication
        this.networkModule = networkModule
        // Kind 0, so get() builds an HTTP client wrapper rather than a scheduler. It is handed to
        // StateHolder and CustomTabsHolder below.
        clientProvider = SchedulerProvider(context, 0)
        textChangeHandler = TextChangeHandler(context, 3)
        passwordTextWatcher = PasswordTextWatcher(coreApplication, 25)
        // This takes the passwordTextWatcher, so the line above must run first.
        secondaryTextChangeHandler = TextChangeHandler(context, passwordTextWatcher)
        // This is the one provider behind every AuthTokenStore accessor below, including
        // tokenManagerProvider, repositoryModelProvider, recruitmentRepoProvider and
        // dataModelProvider.
        stateHolderProvider = DoubleCheck.ofProvider(StateHolder(clientProvider, secondaryTextChangeHandler))
        // This is passed unwrapped into the factories below, so each of them shares this single
        // instance.
        customTabsHolder = CustomTabsHolder(networkModule, clientProvider, textChangeHandler, stateHolderProvider)
        // This backs every AuthenticationModel accessor: authenticationModelProvider,
        // authModelProvider, authenticationProvider and authenticationModel().
        tabsStateProvider = DoubleCheck.ofProvider(
            IndexedFactory(
                18,
                customTabsHolder,
                stateHolderProvider,
                secondaryTextChangeHandler
            )
        )
        // This backs every LocalizedStrings accessor and the resourceModel set on activities and
        // view models.
        localizedStringsProvider = DoubleCheck.ofProvider(
            IndexedFactory(
                19,
                passwordTextWatcher,
                customTabsHolder,
                secondaryTextChangeHandler
            )
        )
        // This is exposed as the SurveyRepository provider through an unchecked cast.
        tabsProvider = DoubleCheck.ofProvider(TabsFactory(customTabsHolder, 3))
        // This is held plainly and shared by PanelFactory and the IndexedFactory that builds
        // mappedTabsProvider.
        listenerHandler = z0_2(context, 23)
        // Kind 1, so get() yields the main-thread scheduler.
        schedulerProvider = SchedulerProvider(context, 1)
        // This backs every PreferenceStore accessor, including adManagerProvider and
        // preferenceStore.
        panelProvider =
            DoubleCheck.ofProvider(
                PanelFactory(
                    passwordTextWatcher,
                    listenerHandler,
                    schedulerProvider,
                    tabsStateProvider,
                    localizedStringsProvider,
                    secondaryTextChangeHandler
                )
            )
        // This is exposed as the DataSourceHolder provider through infoModelProvider.
        combinedTabsProvider =
            DoubleCheck.ofProvider(
                TabsFactory(
                    19,
                    customTabsHolder,
                    tabsStateProvider,
                    localizedStringsProvider
                )
            )
        // This is local, so it is reachable only through the factory of mappedTabsProvider, which
        // is exposed as the ProductCatalogCache provider.
        val flatMapProvider = DoubleCheck.ofProvider<Any>(FlatMapFunction(customTabsHolder, tabsStateProvider, 1))
        mappedTabsProvider =
            DoubleCheck.ofProvider(IndexedFactory(23, flatMapProvider, listenerHandler, schedulerProvider))
        // This is exposed as the RecruitRepository provider, and is used by surveyModel() and
        // LoginViewModel3.
        tabsModelProvider =
            DoubleCheck.ofProvider(TabsModelFactory(customTabsHolder, 1))
        secondaryTabsProvider =
            DoubleCheck.ofProvider(TabsFactory(customTabsHolder, 2))
        // This is exposed as the SurveyServiceHolder provider through transactionModelProvider.
        secondaryTabsModelProvider =
            DoubleCheck.ofProvider(TabsModelFactory(customTabsHolder, 2))
        // provideSurveyService() reads this provider and casts its value to ProfileServiceHolder.
        tabsTextChangeProvider =
            DoubleCheck.ofProvider(TextChangeHandler(customTabsHolder, 12))
    }

    // The names the component's users read these providers and values by.
    override val context: Context
        get() = coreApplication
    /**
     * Both module and appModule return this same instance.
     */
    override val module: AppModule
        get() = this
    override val appModule: AppModule
        get() = this
    override val resourceModelProvider: InstanceProvider<LocalizedStrings>
        get() = localizedStringsProvider
    override val authenticationModelProvider: InstanceProvider<AuthenticationModel>
        get() = tabsStateProvider
    override val authModelProvider: InstanceProvider<AuthenticationModel>
        get() = tabsStateProvider
    override val authTokenStoreProvider: InstanceProvider<AuthTokenStore>
        get() = stateHolderProvider
    val tokenManagerProvider: InstanceProvider<AuthTokenStore>
        get() = stateHolderProvider
    val repositoryModelProvider: InstanceProvider<AuthTokenStore>
        get() = stateHolderProvider
    /**
     * Each read creates a new provider. It reads the static field at get() time, so it can yield
     * null.
     */
    val audioModelProvider: InstanceProvider<managers.AudioListeningManager?>
        get() = InstanceProvider { CoreApplication.audiolisteningManager }
    val adManagerProvider: InstanceProvider<PreferenceStore>
        get() = panelProvider
    val preferenceStoreProvider: InstanceProvider<PreferenceStore>
        get() = panelProvider
    /**
     * sharedPreferences, preferences and sharedPrefs all go through providePrefs(), so they read
     * one file.
     */
    override val sharedPreferences: SharedPreferences
        get() = providePrefs()
    override val preferences: SharedPreferences
        get() = providePrefs()
    val sharedPrefs: SharedPreferences
        get() = providePrefs()
    val authenticationModel: AuthenticationModel
        get() = tabsStateProvider.get()
    val resourceModel: LocalizedStrings
        get() = localizedStringsProvider.get()
    val authTokenManager: AuthTokenStore
        get() = stateHolderProvider.get()
    val mainScheduler: Scheduler
        get() = mainThreadScheduler()
    val interactionSchedulers: Scheduler
        get() = ioScheduler()
    /**
     * The !! throws NullPointerException if trackingManager is still null when this is read.
     * trackingRepository inherits that behaviour.
     */
    val appConfig: TrackingManager
        get() = CoreApplication.trackingManager!!
    val appUpdateManager: AppUpdateManager
        get() = provideAnalytics()

    val trackingRepository: TrackingManager
        get() = appConfig
    val schedulerModule: AppContext
        get() = appContext
    val authenticationProvider: InstanceProvider<AuthenticationModel>
        get() = tabsStateProvider
    val preferenceStore: InstanceProvider<PreferenceStore>
        get() = panelProvider
    /**
     * These casts are unchecked because of type erasure. A wrong type surfaces only when a caller
     * uses a value from get().
     */
    @Suppress("UNCHECKED_CAST")
    val infoModelProvider: InstanceProvider<DataSourceHolder>
        get() = combinedTabsProvider as InstanceProvider<DataSourceHolder>
    val infoModel: DataSourceHolder
        get() = infoModelProvider.get()
    @Suppress("UNCHECKED_CAST")
    val offerwallRepositoryProvider: InstanceProvider<OfferwallRepository>
        get() = secondaryTabsProvider as InstanceProvider<OfferwallRepository>
    @Suppress("UNCHECKED_CAST")
    val surveyRepositoryProvider: InstanceProvider<SurveyRepository>
        get() = tabsProvider as InstanceProvider<SurveyRepository>
    val surveyModelProvider: InstanceProvider<SurveyRepository>
        get() = surveyRepositoryProvider
    @Suppress("UNCHECKED_CAST")
    val recruitModelProvider: InstanceProvider<RecruitRepository>
        get() = tabsModelProvider as InstanceProvider<RecruitRepository>

    @Suppress("UNCHECKED_CAST")
    val productRepoProvider: InstanceProvider<ProductCatalogCache>
        get() = mappedTabsProvider as InstanceProvider<ProductCatalogCache>
    val recruitmentRepoProvider: InstanceProvider<AuthTokenStore>
        get() = stateHolderProvider
    val dataModelProvider: InstanceProvider<AuthTokenStore>
        get() = stateHolderProvider
    @Suppress("UNCHECKED_CAST")
    val transactionModelProvider: InstanceProvider<SurveyServiceHolder>
        get() = secondaryTabsModelProvider as InstanceProvider<SurveyServiceHolder>
    /**
     * The lambda defers reading appConfig, and so its !! check, until get() is called.
     */
    val trackerProvider: InstanceProvider<TrackingManager>
        get() = InstanceProvider { appConfig }

    fun surveyModel(): RecruitRepository = recruitModelProvider.get()
    /**
     * This cast is checked at runtime and throws ClassCastException if the provider yields another
     * type.
     */
    fun provideSurveyService(): ProfileServiceHolder = tabsTextChangeProvider.get() as ProfileServiceHolder
    fun getTokenManager(): AuthTokenStore = stateHolderProvider.get()
    fun userPreferences(): SharedPreferences = providePrefs()
    // Read and discarded by AuthViewModel and SessionViewModel4: the activity-side state holder.
    fun provideDependency(): StateHolder = provideMainHandler()
    /**
     * Each get() builds a new StateHolder through provideMainHandler().
     */
    val sessionProvider: InstanceProvider<StateHolder>
        get() = InstanceProvider { provideMainHandler() }
    fun getIoScheduler(): Scheduler = ioScheduler()
    fun getMainThreadScheduler(): Scheduler = mainThreadScheduler()
    /**
     * Unlike the appConfig property, which returns the TrackingManager, this function returns a
     * new StateHolder.
     */
    fun appConfig(): StateHolder = provideMainHandler()

    override fun authenticationModel(): AuthenticationModel = tabsStateProvider.get()
    override fun resourceModel(): LocalizedStrings = localizedStringsProvider.get()
    /**
     * Schedulers.io() is RxJava's shared pool for blocking work.
     */
    override fun ioScheduler(): Scheduler = Schedulers.io()
    override fun mainThreadScheduler(): Scheduler = SchedulerProvider.mainThreadScheduler(appContext)
    fun provideAuthenticationModel(): AuthenticationModel = authenticationModel()
    fun provideResourceModel(): LocalizedStrings = resourceModel()
    fun provideAuthTokenStore(): AuthTokenStore = stateHolderProvider.get()
    fun providePreferenceModel(): PreferenceStore = panelProvider.get()

    /** BaseActivity's injection: the same as injectMembers. */
    fun inject(activity: BaseActivity) = injectMembers(activity)

    // The view models that inject themselves get their @Inject fields from the same providers.
    fun inject(viewModel: LoginViewModel3) {
        // settingsRepository receives the RecruitRepository from tabsModelProvider.
        viewModel.ioScheduler = ioScheduler()
        viewModel.mainScheduler = mainThreadScheduler()
        viewModel.settingsRepository = recruitModelProvider.get()
        viewModel.resourceModel = resourceModel()
    }

    fun inject(viewModel: ConnectionViewModel) {
        viewModel.authenticationModel = authenticationModel()
        viewModel.mainScheduler = mainThreadScheduler()
        viewModel.ioScheduler = ioScheduler()
        viewModel.surveyRepository = surveyRepositoryProvider.get()
    }

    fun inject(viewModel: DeleteAccountViewModel) {
        viewModel.mainScheduler = mainThreadScheduler()
        // textScheduler gets the IO scheduler, not the main one.
        viewModel.textScheduler = ioScheduler()
        viewModel.resourceModel = resourceModel()
        viewModel.dataSource = authenticationModel()
        viewModel.repository = stateHolderProvider.get()
    }

    // The shared update component is created once, lazily, from the application context.
    override fun provideAnalytics(): UpdateManager {
        val application: Context = coreApplication
        // Locking on the class object means concurrent first calls create only one
        // UpdateComponent. Later calls find it set and skip creation.
        val component = synchronized(UpdateManagerFactory::class.java) {
            if (UpdateManagerFactory.component == null) {
                val applicationContext = application.applicationContext
                // This falls back to the application itself when applicationContext is null.
                val contextModule = ContextModule(applicationContext ?: application)
                UpdateManagerFactory.component = UpdateComponent(contextModule)
            }
            UpdateManagerFactory.component
        }
        return component!!.managerProvider.get() as UpdateManager
    }

    override fun injectMembers(activity: BaseActivity) {
        activity.userPreferences = providePrefs()
        // localizedStringsProvider is already typed, so this cast succeeds whenever get() returns.
        activity.resourceModel = localizedStringsProvider.get() as LocalizedStrings
        activity.appConfig = provideMainHandler()
    }

    /** The country/panel selection screen also takes its schedulers. */
    fun injectMembers(activity: com.fenlevio.core.ui.activities.RegistrationCountrySelectionActivity) {
        // The cast selects the BaseActivity overload. Without it, the call resolves to this same
        // function and recurses.
        injectMembers(activity as BaseActivity)
        activity.ioScheduler = ioScheduler()
        activity.mainScheduler = mainThreadScheduler()
    }

    override fun provideMainHandler(): StateHolder {
        val application: Context = coreApplication
        val applicationContext = application.applicationContext
        val targetContext = applicationContext ?: application
        val contextHolder = ContextHolder(targetContext)
        // Each call returns a new holder; nothing is cached.
        val stateHolder = StateHolder()
        val mainLooper = Looper.getMainLooper()
        // first is a Handler bound to the main looper, so work posted to it runs on the UI thread.
        stateHolder.first = Handler(mainLooper)
        stateHolder.second = contextHolder
        return stateHolder
    }


    override fun providePrefs(): SharedPreferences {
        var coreApplication = coreApplication as Context
        // This is the private file named "prefs". Every preferences accessor in this class reads
        // it, so they all share the same keys.
        var sharedPref = coreApplication.getSharedPreferences("prefs", Context.MODE_PRIVATE)
        return sharedPref
    }
}
