/*
 * Implements the authentication model on top of TalkOnlineService calls. Each call sends
 * CoreApplication.CLIENT_UUID and passes its response through a FunctionAdapter paired with an
 * ApiResponseMapper. Session state is shared with SessionAction: userSubject and the "user"
 * preference hold the current user, configSubject holds the client config, and savePanel writes a
 * separate "panel" preference. fetchUser and fetchClientConfig attach SessionAction side effects
 * that publish what they receive. restoreCachedUser, getUser and getCachedPanel read that state
 * back. logout and deletePanelist clear the token and the cached user.
 */
package app.data

import android.content.SharedPreferences
import app.auth.AuthenticationModel
import app.flow.JsonUtils
import app.logging.Logger
import app.survey.ResponseMapper as ApiResponseMapper
import app.survey.FunctionAdapter
import app.survey.SwitchConsumer
import app.user.AuthTokenStore
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.fenlevio.core.api.services.TalkOnlineService
import com.fenlevio.core.entity.IncludeQueryParams
import com.fenlevio.core.entity.OrderQueryParams
import com.fenlevio.core.entity.api.requests.ExternalRequestBody
import com.fenlevio.core.entity.api.requests.HeartbeatRequest
import com.fenlevio.core.entity.api.requests.PasswordResetCodeVerificationRequest
import com.fenlevio.core.entity.api.requests.UpdatePasswordRequest
import com.fenlevio.core.entity.api.requests.UnlinkExternalAuthRequestBody
import com.fenlevio.core.entity.api.responses.ClientConfigResponse
import com.fenlevio.core.entity.domain.Panel
import com.fenlevio.core.entity.domain.User
import com.fenlevio.core.utils.moshi.DateTimeUtilsAdapter
import core.CoreApplication
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

open class AuthRepository(
        val service: TalkOnlineService,
        val authTokenManager: AuthTokenStore,
        val sharedPreferences: SharedPreferences
) : AuthenticationModel {
    /**
     * Holds the latest User. SessionAction kind 0 and restoreCachedUser push into it, getUser
     * reads its current value, and as a BehaviorSubject it replays that value to each new
     * subscriber.
     */
    val userSubject : BehaviorSubject<User> = BehaviorSubject.create<User>();

    init {
        // This subject is created but never kept
        BehaviorSubject.create<Any>()
    }

    /**
     * Latest client config. It is filled only through SessionAction kind 1 when fetchClientConfig
     * emits, and getConfigSubject hands it out.
     */
    private val configSubject : BehaviorSubject<ClientConfigResponse.ClientConfig> = BehaviorSubject.create<ClientConfigResponse.ClientConfig>();

    override fun getConfigSubject() = configSubject

    /** A session token is stored. */
    override fun isLoggedIn() = authTokenManager.authToken != null

    /**
     * Deletes the panelist on the server. Each emitted item also goes to ActionConsumer together
     * with SessionAction kind 2, whose branch clears the auth token and removes the cached "user"
     * entry. The flatMap casts the adapter's result to Observable, so that adapter must return
     * one.
     */
    override fun deletePanelist() =
            service.deletePanelist(CoreApplication.CLIENT_UUID)
                .flatMap { FunctionAdapter(21, ApiResponseMapper(21)).apply(it!!) as Observable<*> }
                .doOnNext(ActionConsumer(0, SessionAction(this, 2)))

    /**
     * The provider is fixed to "netid". providerId fills id_token, accessToken fills access_token,
     * email fills refresh_token and locationCountnryId becomes panel_id. A null providerId or
     * accessToken becomes an empty string, while email and the id are passed on as they are.
     */
    override fun externalLogin(providerId: String?, accessToken: String?, email: String?, locationCountnryId: Int?): Observable<*> {
        val body = ExternalRequestBody(
            provider = "netid",
            data = ExternalRequestBody.Data(
                id_token = providerId ?: "",
                access_token = accessToken ?: "",
                refresh_token = email
            ),
            panel_id = locationCountnryId
        )

        return service.externalLogin(CoreApplication.CLIENT_UUID, body).map(FunctionAdapter(25, ApiResponseMapper(25)))
    }

    /**
     * On each emitted config, SessionAction kind 1 is handed to ActionConsumer; that branch pushes
     * the config into configSubject.
     */
    override fun fetchClientConfig() =
            service.clientConfiguration(CoreApplication.CLIENT_UUID)
                    .map(FunctionAdapter(17, ApiResponseMapper(12)))
                    .doOnNext(ActionConsumer(1, SessionAction(this, 1)))

    /**
     * Requests the current user with these comma-separated includes. SessionAction kind 0, handed
     * to SwitchConsumer, is the branch that publishes the user to userSubject and saves its JSON
     * under "user".
     */
    override fun fetchUser() =
            service.me(CoreApplication.CLIENT_UUID, "answersShort,panel,panel.locale,profileSurveyInvites,panel.languages,recruitment_props")
            .map(FunctionAdapter(20, ApiResponseMapper(20)))
            .doOnNext(SwitchConsumer(29, SessionAction(this, 0)));

    /**
     * Reloads the user saved under "user" into userSubject so that getUser can answer from memory.
     * It returns false when the key is absent or JsonUtils yields null, and true only after the
     * user was emitted.
     */
    override fun restoreCachedUser(): Boolean {
        val key = "user"
        if (sharedPreferences.contains(key)) {
            val userJson = sharedPreferences.getString(key, "");
            val user = JsonUtils.fromJson<User>(User::class.java, userJson!!)

            return if (user != null) {
                userSubject.onNext(user);
                true
            } else {
                false
            }
        }

        return false
    }

    /**
     * Reads the JSON that savePanel stored under "panel". With nothing stored, the empty default
     * goes to the parser, and whatever the parser returns is passed back unchanged.
     */
    override fun getCachedPanel() : Panel? {
        val panelJson = sharedPreferences.getString("panel", "")
        val panel = JsonUtils.fromJson<Panel>(Panel::class.java, panelJson!!)

        return panel;
    }

    /**
     * Builds the include and order query values, then requests the panel index with a page size of
     * 1000.
     */
    override fun fetchPanelIndex() : Observable<*> {
        val includes = "include"

        var panelIncludes = "";

        // Only id 1 is added, so the loop below produces the single value "locale".
        val includesList = HashSet<Int>()
        includesList.add(1)

        var i = 1;
        val size = includesList.size;

        // The running counter adds a comma after every value except the last, so two ids give
        // exactly one comma between them whatever order the HashSet yields.
        for (include in includesList) {
            var panelIncludeValue = "";

            panelIncludeValue += when (include) {
                1 -> "locale"
                2 -> "questions"
                3 -> "answers"
                4 -> "answersShort"
                5 -> "panel"
                6 -> "panelist"
                7 -> "survey"
                8 -> "surveys"
                9 -> "profileSurveys"
                10 -> "default_registration_survey"
                11 -> "externalSurveyInvites"
                12 -> "profileSurveyInvites"
                13 -> "product"
                14 -> "type"
                else ->  null
            }
            panelIncludes += panelIncludeValue

            if (i != size) {
                panelIncludes += ","
            }

            i++
        }

        val pageSize = 1000

        val includesQuery = IncludeQueryParams(
                includes,
                panelIncludes
        )

        val map = hashMapOf(Pair("public_country_name", 1))
        // 1 sorts ascending, 2 descending
        val orderValues = HashMap<String, String?>()
        for (key in map.keys) {
            // Each key becomes "order_by[key]". For example, public_country_name with code 1 gives
            // order_by[public_country_name] = asc. Any code other than 1 or 2 maps to null and is
            // dropped by the filter below.
            orderValues["order_by[" + key + "]"] = when (map[key]!!) {
                1 -> "asc"
                2 -> "desc"
                else -> null
            }
        }
        val orderQueryParams = OrderQueryParams(orderValues.filterValues { it != null }.mapValues { it.value!! })

        return service.panelIndex(CoreApplication.CLIENT_UUID, includesQuery.value, pageSize, orderQueryParams.values).map(FunctionAdapter(19, ApiResponseMapper(19)))
    }

    /**
     * Returns the latest user from userSubject. If the subject holds none, the !! throws
     * NullPointerException and the user is parsed again from the "user" preference. If that parse
     * yields null, the final !! throws out of this method.
     */
    override fun getUser(): User {
        return try {
            userSubject.value!!
        } catch (e: IllegalStateException) {
            Logger.log()

            e.printStackTrace();

            val userJson = sharedPreferences.getString("user", "");
            JsonUtils.fromJson<User>(User::class.java, userJson!!)!!
        } catch (e: NullPointerException) {
            Logger.log()

            e.printStackTrace();

            val userJson = sharedPreferences.getString("user", "");
            JsonUtils.fromJson<User>(User::class.java, userJson!!)!!
        }
    }

    /**
     * Clears the same token and "user" entry as SessionAction's default branch. userSubject is not
     * reset, so getUser keeps returning the last user it emitted.
     */
    override fun logout() {
        authTokenManager.clearToken()
        sharedPreferences.edit().remove("user").apply()
    }

    /**
     * Sends a heartbeat and completes with the Completable the adapter returns.
     * lastScreenTapTimestamp, isResumed and toastMessage fill request fields whose names differ
     * from these parameters.
     */
    override fun sendHeartbeat(deviceId: String?, installToken: String, tracking: Boolean, participatedInSurvey: Boolean, lastScreenTapTimestamp: String?, isResumed: Boolean, toastMessage: String?): Completable {
        Logger.log()
        val heartbeatRequest = HeartbeatRequest(
            deviceId,
            installToken,
            tracking,
            participatedInSurvey,
            audiolistening_id = lastScreenTapTimestamp,
            audiolistening_enabled = isResumed,
            kochava_device_id = toastMessage
        )

          return service.deviceHeartbeat(CoreApplication.CLIENT_UUID, heartbeatRequest).flatMapCompletable { FunctionAdapter(22, ApiResponseMapper(22)).apply(it!!) as Completable }
    }

    override fun savePanel(panel: Panel?) {
        // Moshi tries adapters in registration order, so DateTimeUtilsAdapter handles its types
        // before the reflective KotlinJsonAdapterFactory, which is added last.
        val json = Moshi.Builder()
                .add(DateTimeUtilsAdapter())
                .addLast(KotlinJsonAdapterFactory())
                .build()
                .adapter<Panel>(Panel::class.java)
                .toJson(panel)

        // apply() updates the in-memory preferences at once and writes to disk in the background;
        // getCachedPanel reads this key.
        sharedPreferences.edit().putString("panel", json).apply()
    }

    /**
     * Unlinks the account for provider "netid", the same provider that externalLogin uses.
     */
    override fun unlinkExternalAuth(providerPanelistId: String, secret: String?)
            = service.unlinkExternalAuth(CoreApplication.CLIENT_UUID, UnlinkExternalAuthRequestBody("netid", providerPanelistId, secret)).map(FunctionAdapter(24, ApiResponseMapper(24)))

    override fun passwordResetCodeVerification(token: String, code: String): Observable<*> =
        service.passwordResetCodeVerification(CoreApplication.CLIENT_UUID, PasswordResetCodeVerificationRequest(token, code))
            .map(FunctionAdapter(23, ApiResponseMapper(23)))

    override fun updatePassword(token: String, password: String): Observable<*> =
        service.updatePassword(CoreApplication.CLIENT_UUID, UpdatePasswordRequest(token, password))
            .map(FunctionAdapter(16, ApiResponseMapper(16)))
}
