/*
 * Shows the login screen, copies navigation flags from the launching intent into a LoginViewModel
 * and, when an extra asks for it, starts an OpenID Connect sign-in with the AppAuth library.
 * launchNetIdIAM reads the saved AuthState. If that state already holds a service configuration,
 * it builds the authorization request at once. If not, it fetches discovery from the issuer and
 * hands the result to ConfigCallback. onActivityResult, for request code 15123, merges the
 * response into the saved state and exchanges the code for tokens through authService. The service
 * is disposed and replaced on each launch and released in onDestroy.
 */
package com.fenlevio.core.ui.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import core.CoreApplication
import app.user.AuthStateManager
import authstate.AuthStateManagerFactory
import app.ui.BaseActivity
import callbacks.ExchangeCallback
import com.alvatix.isay.R
import app.ui.binding.DualLayoutBinding
import app.messaging.util.ConfigCallback
import app.dispatch.ColorUpdateRunnable
import app.logging.Logger
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import org.json.JSONObject
import app.survey.LoginViewModel
import app.survey.ScreenAction
import java.util.concurrent.atomic.AtomicReference

class LoginActivity : BaseActivity() {
    /**
     * The client ID is read once from CoreApplication.NETID_CLIENTID and read back in
     * buildAuthRequest when the request is built.
     */
    private val clientId: AtomicReference<String> = AtomicReference<String>(CoreApplication.NETID_CLIENTID)
    private lateinit var binding : DualLayoutBinding
    lateinit var authStateManager: AuthStateManager
    var authService: AuthorizationService? = null
    /**
     * Both holders are public and are reset to null at the start of every launch, so a request or
     * configuration from an earlier attempt is not left behind.
     */
    val authRequest = AtomicReference<AuthorizationRequest?>()
    val pendingServiceConfig = AtomicReference<AuthorizationServiceConfiguration?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_login)
        setupEdgeToEdge(window, ContextCompat.getColor(this, R.color.cutout_color), binding.secondLayout, binding.firstLayout)

        this.authStateManager = AuthStateManagerFactory.build(this)

        // Extras arrive as strings, and toBoolean is true only for "true" in any case. So "1",
        // "yes" or a missing extra all give false.
        val navigateToEditProfileFlag = intent.getStringExtra("navigateToEditProfile")?.toBoolean() ?: false
        val navigateToDeleteProfileFlag = intent.getStringExtra("navigateToDeleteProfile")?.toBoolean() ?: false
        val navigateToRewardsFlag = intent?.getStringExtra("navigateToRewards")?.toBoolean() ?: false
        val navigateToMyPointsFlag = intent?.getStringExtra("navigateToMyPoints")?.toBoolean() ?: false
        val navigateToProfileFlag = intent?.getStringExtra("navigateToProfile")?.toBoolean() ?: false

        intent.dataString
        Logger.log()

        // The provider is keyed on the activity's view model store, so the same LoginViewModel is
        // returned after a configuration change.
        screenViewModel = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)[LoginViewModel::class.java]
        (screenViewModel as LoginViewModel).also {
            binding.setModel(it)

            it.navigateToEditProfile = navigateToEditProfileFlag
            it.navigateToRewards = navigateToRewardsFlag
            it.navigateToDeleteProfile = navigateToDeleteProfileFlag
            it.navigateToMyPoints = navigateToMyPointsFlag
            it.navigateToProfile = navigateToProfileFlag

            // Only the presence of this extra matters, not its value. If the client ID is empty,
            // loading stays true and no sign-in starts.
            if (intent.getStringExtra("activate netid flow") != null) {
                it.loading.set(true)

                if (CoreApplication.NETID_CLIENTID.isNotEmpty()) {
                    launchNetIdIAM()
                }
            }
        }
    }

    // make network call for std auth
    private fun launchNetIdIAM() {
        // The same completion object is used by both branches below, whether the configuration is
        // stored or fetched.
        val completion = ScreenAction(this, 7)

        // The previous service is disposed before a new one is created, so repeated launches do
        // not keep the earlier one bound.
        authService?.dispose()
        authService = AuthorizationService(this)

        authRequest.set(null)
        pendingServiceConfig.set(null)

        val authState: AuthState = authStateManager.loadState()
        val serviceConfig: AuthorizationServiceConfiguration? = authState.authorizationServiceConfiguration
        // With a stored configuration the request is built synchronously, then ColorUpdateRunnable
        // is posted to the UI thread.
        serviceConfig?.let {
            buildAuthRequest()
            runOnUiThread(ColorUpdateRunnable(completion, 25))
        }
            ?: run {
                // Retrieve the discovery document when no service configuration is stored yet
                val openIDConnectDiscoveryUri = CoreApplication.NETID_ISSUER
                // With an empty issuer nothing is fetched, and completion is never handed on.
                if (openIDConnectDiscoveryUri.isNotEmpty()) {
                    val discoveryUri: Uri = Uri.parse(openIDConnectDiscoveryUri)

                    // fetchFromIssuer appends the well-known openid-configuration path to the
                    // issuer URI and reports back asynchronously.
                    AuthorizationServiceConfiguration.fetchFromIssuer(discoveryUri, ConfigCallback(15, this, completion))
                }
            }
    }

    // retrieve auth request for std auth
    fun buildAuthRequest() {
        // In the OIDC claims parameter, null asks for a claim as voluntary, so only email is
        // marked essential.
        val claimsString = "{\"userinfo\":{\"address\": null,\"birthdate\": null,\"email\": {\"essential\": true},\"gender\": null,\"given_name\": null,\"family_name\": null}}"
        val claimsJson = JSONObject(claimsString)

        val authState: AuthState = authStateManager.loadState()
        val serviceConfig: AuthorizationServiceConfiguration? = authState.authorizationServiceConfiguration

        val clientId = this.clientId.get()
        // Precondition: the saved AuthState must already hold a service configuration, or the
        // non-null assertion throws. The response type "code" selects the authorization code flow.
        val builder = AuthorizationRequest.Builder(serviceConfig!!, clientId, "code", Uri.parse(
            CoreApplication.NETID_REDIRECT_URL))
        // prompt=login asks the server to authenticate the user again even when a session exists.
        builder.setPrompt("login")
        builder.setScope("openid")
        builder.setClaims(claimsJson)
        authRequest.set(builder.build())
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code is passed on to the superclass.
        if (requestCode == 15123) {
            data?.dataString
            Logger.log()

            val authState = authStateManager.loadState()
            // A null result intent throws NullPointerException here, before any state is touched.
            val authResponse: AuthorizationResponse? = AuthorizationResponse.fromIntent(data!!)
            val authException: AuthorizationException? = AuthorizationException.fromIntent(data)

            // update records either the response or the exception. Saving it before the token
            // request keeps the result even if the exchange fails.
            authState.update(authResponse, authException)
            authStateManager.saveState(authState)

            (screenViewModel as? LoginViewModel)?.loading?.set(true)
            // With a response, loading stays true while the token exchange runs. Without one (an
            // error or a cancel), loading is cleared.
            authResponse?.let{
                performTokenRequest(it)
            }
            ?: run {
                (screenViewModel as? LoginViewModel)?.loading?.set(false)
            }
        }
        else super.onActivityResult(requestCode, resultCode, data)
    }

    // make network call to get the token from the auth server
    @SuppressLint("NewApi")
    private fun performTokenRequest(authorizationResponse: AuthorizationResponse): Unit? {
        // A service is created here when none exists yet in this activity instance.
        return (authService ?: AuthorizationService(this).also { authService = it }).let { authService ->
            authService.performTokenRequest(
                authorizationResponse.createTokenExchangeRequest(),
                ExchangeCallback(this, 12)
            )
        }
    }

    /**
     * Only the five navigation flags are refreshed when the activity is reused. The netid extra is
     * not checked again, and getIntent still returns the original intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        Logger.log()

        val navigateToEditProfileFlag = intent.getStringExtra("navigateToEditProfile")?.toBoolean() ?: false
        val navigateToRewardsFlag = intent.getStringExtra("navigateToRewards")?.toBoolean() ?: false
        val navigateToDeleteProfileFlag = intent.getStringExtra("navigateToDeleteProfile")?.toBoolean() ?: false
        val navigateToMyPointsFlag = intent.getStringExtra("navigateToMyPoints")?.toBoolean() ?: false
        val navigateToProfileFlag = intent.getStringExtra("navigateToProfile")?.toBoolean() ?: false

        (screenViewModel as LoginViewModel).also{
            it.navigateToEditProfile = navigateToEditProfileFlag
            it.navigateToRewards = navigateToRewardsFlag
            it.navigateToDeleteProfile = navigateToDeleteProfileFlag
            it.navigateToMyPoints = navigateToMyPointsFlag
            it.navigateToProfile = navigateToProfileFlag
        }
    }

    override fun onResume() {
        super.onResume()

        // Each resume reloads "presaved_email" from shared preferences, or an empty string if
        // absent, which overwrites any email typed before pausing.
        binding.model?.let {
            it.email.set(it.sharedPreferences.getString("presaved_email", ""))
        }
    }

    override fun onDestroy() {
        // Disposing releases the service's resources. Setting the field to null makes a later
        // performTokenRequest create a fresh service.
        authService?.dispose()
        authService = null
        super.onDestroy()
    }
}
