/*
 * Declares the accessors through which code reads shared objects from the dependency graph: the
 * context, the module, providers for the localized strings, authentication model and token store,
 * the preferences, the two Rx schedulers and a few direct factories. Several types are reachable
 * under two members each: two Provider<LocalizedStrings>, two Provider<AuthenticationModel>, two
 * SharedPreferences and two AppModule. Whether each pair yields the same object is up to the
 * implementing module. Providers defer creation to get(), while the fun members return an object
 * directly.
 */
package app.injection

import android.content.Context
import android.content.SharedPreferences
import app.auth.AuthenticationModel
import app.data.LocalizedStrings
import app.messaging.util.StateHolder
import app.ui.BaseActivity
import app.user.AuthTokenStore
import com.google.android.play.core.appupdate.AppUpdateManager as UpdateManager
import io.reactivex.Scheduler
import javax.inject.Provider

/**
 * The app's dependency graph as its users see it; AppModule builds it by hand.
 */
interface AppComponent {
    val context: Context
    val appContext: AppContext
    val module: AppModule
    val appModule: AppModule

    val localizedStringsProvider: Provider<LocalizedStrings>
    val resourceModelProvider: Provider<LocalizedStrings>
    val authenticationModelProvider: Provider<AuthenticationModel>
    val authModelProvider: Provider<AuthenticationModel>
    val authTokenStoreProvider: Provider<AuthTokenStore>
    val sharedPreferences: SharedPreferences
    val preferences: SharedPreferences

    fun authenticationModel(): AuthenticationModel
    fun resourceModel(): LocalizedStrings
    fun ioScheduler(): Scheduler
    fun mainThreadScheduler(): Scheduler
    fun providePrefs(): SharedPreferences
    /**
     * The result is Play Core's AppUpdateManager, imported here as UpdateManager.
     */
    fun provideAnalytics(): UpdateManager
    fun provideMainHandler(): StateHolder
    fun injectMembers(activity: BaseActivity)
}

/** The name some users give the component's implementation. */
typealias AppComponentImpl = AppModule
