package app.messaging.util

import app.survey.ScreenAction
import com.fenlevio.core.ui.activities.LoginActivity
import crashlytics.BackgroundTask
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationServiceConfiguration

/**
 * Receives the NetID discovery document (or the failure) and finishes the step on the UI thread:
 * store the configuration, build the request and run [onSuccess], or show the error.
 */
class ConfigCallback(private val kind: Int, private val activity: LoginActivity, private val onSuccess: ScreenAction) :
    AuthorizationServiceConfiguration.RetrieveConfigurationCallback {

    override fun onFetchConfigurationCompleted(serviceConfiguration: AuthorizationServiceConfiguration?, ex: AuthorizationException?) {
        activity.runOnUiThread(BackgroundTask(ex, activity, serviceConfiguration, onSuccess, kind))
    }
}
