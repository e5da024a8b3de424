/*
 * Base Application that wires the app's shared services at startup. onCreate builds an AppModule
 * and publishes it in the companion's baseComponent. It then pulls preferences, context, the
 * string and auth models and two Rx schedulers from that component. Next it creates the
 * geofencing, audio listening and tracking managers through overridable factory methods and keeps
 * them in companion fields. Order matters here: the audio factory reads context,
 * authenticationModel and resourceModel, so those must be assigned before it runs. The companion
 * also holds mutable app-wide configuration and several accessors that return the same component
 * cast to AppModule.
 */
package core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import app.injection.AppComponent
import app.injection.AppContext
import app.injection.AppModule
import app.injection.NetworkModule
import app.events.AnalyticsTracker
import app.data.LocalizedStrings
import app.auth.AuthenticationModel
import audio.DefaultAudioListeningManager
import base.BaseApplication
import com.alvatix.isay.R
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import io.reactivex.Scheduler
import net.danlew.android.joda.JodaTimeAndroid
import managers.AudioListeningManager
import tracking.TrackingManager
import managers.GeofencingManager
import shared.DefaultGeofencingManager

/**
 * Subclasses must supply buildTrackingManager; the class registers itself for activity lifecycle
 * callbacks, but every callback is empty here.
 */
abstract class CoreApplication : BaseApplication(), Application.ActivityLifecycleCallbacks {
    lateinit var sharedPreferences: SharedPreferences

    lateinit var ioScheduler: Scheduler
    lateinit var mainScheduler: Scheduler

    lateinit var context: Context
    lateinit var resourceModel: LocalizedStrings
    lateinit var authenticationModel: AuthenticationModel


    /**
     * Factory hook called once from onCreate; a subclass overrides it to supply a different
     * geofencing implementation.
     */
    open fun buildPlotManager(): GeofencingManager {
        return DefaultGeofencingManager()
    }

    /**
     * Reads context, authenticationModel and resourceModel, so it must only be called after
     * onCreate has assigned them, or a lateinit access throws.
     */
    open fun buildAudiolisteningManager(): AudioListeningManager {
        return DefaultAudioListeningManager(context, authenticationModel, resourceModel)
    }

    abstract fun buildTrackingManager(): TrackingManager
    /**
     * Empty hook run at the very start of onCreate, before the component exists, so an override
     * cannot use the lateinit fields or baseComponent yet.
     */
    open fun initActito() {
    }

    override fun onCreate() {
        Log.d("CoreApp", "onCreate 1: " + System.currentTimeMillis())
        super.onCreate()

        initActito();
        registerActivityLifecycleCallbacks(this)
        // The component must be stored before anything reads it, because the lateinit fields below
        // and every companion accessor go through baseComponent.
        val module = AppModule(AppContext(), NetworkModule(), this)
        baseComponent = module

        // This local copy has the same name as the companion property it was just read from, and
        // the reads that follow use it.
        val baseComponent = CoreApplication.baseComponent
        sharedPreferences = baseComponent.providePrefs()

        context = baseComponent.context
        //region authenticationModelprovider
        authenticationModel = baseComponent.authenticationModel()
        resourceModel = baseComponent.resourceModel()
        //endregion
        ioScheduler = baseComponent.ioScheduler()
        mainScheduler = baseComponent.mainThreadScheduler()

        Log.d("CoreApp", "onCreate 2: " + System.currentTimeMillis())
        // The managers are kept in companion fields so code without an application reference can
        // reach them; each stays null until its line here in onCreate runs.
        geofencingManager = buildPlotManager()
        // Installs a global view inflation interceptor that gives views the OpenSans regular font
        // by default, while R.attr.fontPath lets a view name another font.
        ViewPump.init(ViewPump.builder()
            .addInterceptor(CalligraphyInterceptor(CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/OpenSans-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()))
            .build())
        // Uses whatever values MINDTAKE_APP_ID and MINDTAKE_SECRET hold at this point, so any
        // override of them must happen before onCreate.
        AnalyticsTracker.getInstance().init(this, MINDTAKE_APP_ID, 5, MINDTAKE_SECRET);
        audiolisteningManager = buildAudiolisteningManager()
        // buildTrackingManager runs after the audio manager exists, so a subclass implementation
        // may rely on the component and the earlier fields.
        trackingManager = buildTrackingManager()
        authModel = authenticationModel
        sharedPreferences.getBoolean("fluzo", false);
        JodaTimeAndroid.init(this)

    }

    /**
     * Lifecycle callbacks do nothing here; subclasses can override them to react to activity
     * events.
     */
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        /**
         * credentials for mindtake
         */
        @JvmStatic
        var MINDTAKE_APP_ID: String = "YOUR_MINDTAKE_APP_ID"
        @JvmStatic
        var MINDTAKE_SECRET: String = ""

        /**
         * Both managers are null until onCreate assigns them, so readers must handle null.
         */
        var geofencingManager: GeofencingManager? = null
        var audiolisteningManager: AudioListeningManager? = null
        private var authModel: AuthenticationModel? = null


        @JvmStatic
        var VERSION_NAME: String? = null
        @JvmStatic
        var BASE_URL: String=""

        @JvmStatic
        var UI_TIME_FORMAT: String="dd.MM.yyyy"
        @JvmStatic
        var WEB_URL: String? = null
        @JvmStatic
        var IS_STAGING = false

        @JvmStatic
        var NETID_CLIENTID: String=""
        @JvmStatic
        var NETID_REDIRECT_URL: String=""
        @JvmStatic
        var NETID_ISSUER: String=""

        @JvmStatic
        var SHOULD_TINT_SPLASH_LOGO=false

        // Client UUID
        @JvmStatic
        var CLIENT_UUID = ""

        var trackingManager : TrackingManager? =null

        /**
         * Because this is lateinit, reading it or any accessor below before onCreate assigns it
         * throws UninitializedPropertyAccessException.
         */
        @JvmStatic
        lateinit var baseComponent: AppComponent

        /** The component under the other names its users read it by. */
        @JvmStatic
        val component: AppModule
            get() = baseComponent as AppModule

        /**
         * Every accessor from here on resolves to the same cast, so if baseComponent is not an
         * AppModule, each one throws ClassCastException.
         */
        @JvmStatic
        val mCoreComponent: AppModule
            get() = component

        @JvmStatic
        @JvmName("baseComponentModule")
        fun getBaseComponent(): AppModule = component

        @JvmStatic
        fun getCoreInjector(): AppModule = component

        @JvmStatic
        fun appModuleProvider(): AppModule = component

        @JvmStatic
        @JvmName("componentModule")
        fun getComponent(): AppModule = component

        /**
         * The cast is unchecked: a wrong T still compiles and only fails with ClassCastException
         * where the result is used as T.
         */
        @JvmStatic
        @JvmName("getTypedComponent")
        fun <T : AppComponent> getComponent(): T = @Suppress("UNCHECKED_CAST") (baseComponent as T)

        /**
         * Returns the companion object itself, for callers that want an instance to hold.
         */
        @JvmStatic
        fun get(): Companion = this
    }
}
