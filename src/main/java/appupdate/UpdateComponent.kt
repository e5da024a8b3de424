package appupdate

import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import inject.DoubleCheck
import javax.inject.Provider
import modules.ContextModule

/**
 * Builds Play's in-app update manager once for the application context.
 */
class UpdateComponent(contextModule: ContextModule) {
    val managerProvider: Provider<AppUpdateManager> =
        DoubleCheck.ofProvider(Provider { AppUpdateManagerFactory.create(contextModule.context) })
}
