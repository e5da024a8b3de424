/*
 * Supplies two lambda builders for the session layer. sessionInitialization fills in the manager's
 * setup, store and settings. It then creates one process-wide SessionApiClient, together with a
 * random session id, under class-level locks, and hands that client to the manager. Finally it
 * constructs a SessionTracker bound to the launching coroutine's context. preferenceUpdate returns
 * an edit block that writes or removes a single preferences key and then reports the edited
 * preferences to an updater.
 */
package app.panel.sync

import android.content.pm.PackageManager
import android.os.Build
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.z0_2
import com.alvatix.isay.AlvatixPanelApp
import info.AppInfo
import kotlinx.coroutines.CoroutineScope
import prefs.PreferencesUpdater
import remote.RemoteSettings
import settings.SettingsProvider
import setup.SessionSetup
import shared.StorageProvider
import java.util.UUID

/**
 * Builds the coroutine block that creates the session components of [manager] and starts
 * a [SessionTracker] on a scope derived from the launching coroutine.
 */
internal fun sessionInitialization(
    manager: SessionManager,
    app: AlvatixPanelApp,
    storage: StorageProvider
): suspend CoroutineScope.() -> Unit = {
    manager.setup = SessionSetup(app)
    manager.store = SessionStore.getInstance(storage)
    manager.settings = SettingsProvider(manager.setup.options)

    val setup = manager.setup
    val lifecycleData: z0_2 = manager.store.lifecycleData
    // Double-checked creation of the shared API client
    if (SessionApiClient.instance == null) {
        // The second null check inside the lock stops two callers that both passed the outer check
        // from each building a client; only the first to enter the lock creates it.
        synchronized(SessionApiClient::class.java) {
            if (SessionApiClient.instance == null) {
                // The session id uses the same double-checked pattern, so it is generated at most
                // once per process and every client built here reuses that one UUID string.
                if (SessionId.value == null) {
                    synchronized(SessionId::class.java) {
                        if (SessionId.value == null) {
                            SessionId.value = UUID.randomUUID().toString()
                        }
                    }
                }
                val sessionId = SessionId.value
                val deviceStore = DeviceStore.getInstance(app)
                val packageName = app.packageName
                // Below API 30 the older getInstallerPackageName is used, and from 30 on the
                // initiating package from getInstallSourceInfo; an unknown package or a rejected
                // name leaves the installer null instead of aborting initialization.
                val installer = try {
                    if (Build.VERSION.SDK_INT < 30) {
                        app.packageManager.getInstallerPackageName(packageName)
                    } else {
                        app.packageManager.getInstallSourceInfo(packageName).initiatingPackageName
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    null
                } catch (e: IllegalArgumentException) {
                    null
                }
                val versionPackageName = app.packageName
                // The version name lookup follows the same rule: a lookup error gives null, and
                // AppInfo receives that null.
                val versionName = try {
                    app.packageManager.getPackageInfo(versionPackageName, 0).versionName
                } catch (e: PackageManager.NameNotFoundException) {
                    null
                } catch (e: IllegalArgumentException) {
                    null
                }
                val appInfo = AppInfo(app.packageName, lifecycleData, installer, versionName)
                // The instance is assigned only after construction succeeds, so if the constructor
                // throws, instance stays null and a later run of this block tries again.
                SessionApiClient.instance = SessionApiClient(
                    setup.options.applicationKey,
                    setup.environment,
                    sessionId,
                    appInfo,
                    deviceStore
                )
            }
        }
    }
    manager.apiClient = SessionApiClient.instance!!

    val remoteSettings: RemoteSettings = manager.settings.remoteSettings
    SessionTracker(
        app,
        remoteSettings,
        manager.setup.options.project.id,
        manager.apiClient,
        manager.store,
        storage,
        CoroutineScope(coroutineContext)
    )
}

/**
 * Builds the edit block that stores [value] under [key], or removes [key] when [value] is null,
 * and then hands the edited preferences to [updater].
 */
internal fun <T : Any> preferenceUpdate(
    value: T?,
    key: Preferences.Key<T>,
    updater: PreferencesUpdater
): suspend (MutablePreferences) -> Unit = { preferences ->
    if (value != null) {
        // A non-null value replaces whatever was stored under key; for example, value 5 for an Int
        // key leaves 5 stored.
        preferences[key] = value
    } else {
        // Null means removal, so afterwards the key reads as absent rather than holding a stored
        // null.
        preferences.remove(key)
    }
    updater.onEdited(preferences)
}
