package appupdate

import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import inject.DoubleCheck
import javax.inject.Provider
import modules.ContextModule

/**
 * Builds Play's in-app update manager once for the application context (or hands out the manager
 * it was given, e.g. Play's FakeAppUpdateManager in a test).
 */
class UpdateComponent(val managerProvider: Provider<AppUpdateManager>) {
    constructor(contextModule: ContextModule) :
        this(DoubleCheck.ofProvider(Provider { AppUpdateManagerFactory.create(contextModule.context) }))
}
