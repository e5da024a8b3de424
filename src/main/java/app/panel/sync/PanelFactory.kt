package app.panel.sync

import android.content.Context
import android.content.SharedPreferences
import app.auth.AuthenticationModel
import app.data.LocalizedStrings
import app.user.UserSyncManager
import inject.DelegateProvider
import io.reactivex.Scheduler
import javax.inject.Provider

/**
 * Provides the device-record sync (UserSyncManager) from the context, the io and main schedulers,
 * the authentication model, the texts and the preferences.
 */
class PanelFactory(
    val contextProvider: Provider<*>,
    val ioSchedulerProvider: Provider<*>,
    val mainSchedulerProvider: Provider<*>,
    val authenticationModelProvider: Provider<*>,
    val localizedStringsProvider: Provider<*>,
    val preferencesProvider: Provider<*>
) : DelegateProvider<Any> {
    override fun get(): Any = UserSyncManager(
        contextProvider.get() as Context,
        ioSchedulerProvider.get() as Scheduler,
        mainSchedulerProvider.get() as Scheduler,
        authenticationModelProvider.get() as AuthenticationModel,
        localizedStringsProvider.get() as LocalizedStrings,
        preferencesProvider.get() as SharedPreferences
    )
}
