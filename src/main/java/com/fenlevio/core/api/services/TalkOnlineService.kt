/*
 * Declares the backend's REST API for Retrofit. Each method maps to one HTTP request whose URL
 * comes from the annotation's path template: @Path arguments fill the braces, @Query and @QueryMap
 * arguments are appended as query parameters, and @Body arguments are serialized as the request
 * body. Almost every endpoint sits under /v2/public/{client_uuid}, so the client UUID is the first
 * argument of nearly every call. Each method returns an RxJava Observable that sends no request
 * until it is subscribed; it then emits the decoded response body, or delivers network and HTTP
 * failures through onError. The interface holds no state, so calls are independent of one another.
 */
package com.fenlevio.core.api.services

import com.fenlevio.core.entity.api.AppVersionsResponse
import com.fenlevio.core.entity.api.DeletePanelistResponse
import com.fenlevio.core.entity.api.GrlOferwall
import com.fenlevio.core.entity.api.UpdateAnswersRequest
import com.fenlevio.core.entity.api.datawrapper.LoginResponseData
import com.fenlevio.core.entity.api.datawrapper.SuccessData
import com.fenlevio.core.entity.api.datawrapper.SurveyScenarioResponseData
import com.fenlevio.core.entity.api.datawrapper.SurveySubmitResponseData
import com.fenlevio.core.entity.api.requests.ConfirmRequest
import com.fenlevio.core.entity.api.requests.ExternalRequestBody
import com.fenlevio.core.entity.api.requests.HeartbeatRequest
import com.fenlevio.core.entity.api.requests.LoginRequest
import com.fenlevio.core.entity.api.requests.PasswordResetCodeVerificationRequest
import com.fenlevio.core.entity.api.requests.PasswordResetUsernameRequest
import com.fenlevio.core.entity.api.requests.PurchaseProductRequest
import com.fenlevio.core.entity.api.requests.RegisterPanelistRequest
import com.fenlevio.core.entity.api.requests.SendConfirmEmailRequest
import com.fenlevio.core.entity.api.requests.SendRecruitEmailRequest
import com.fenlevio.core.entity.api.requests.SurveySubmitRequest
import com.fenlevio.core.entity.api.requests.UnlinkExternalAuthRequestBody
import com.fenlevio.core.entity.api.requests.UpdatePasswordRequest
import com.fenlevio.core.entity.api.responses.ClientConfigResponse
import com.fenlevio.core.entity.api.responses.ConfirmResponse
import com.fenlevio.core.entity.api.responses.ExistingAnswersResponse
import com.fenlevio.core.entity.api.responses.ExternalAuthProvidersResponse
import com.fenlevio.core.entity.api.responses.ExternalLoginResponse
import com.fenlevio.core.entity.api.responses.InfoPageResponse
import com.fenlevio.core.entity.api.responses.MeResponse
import com.fenlevio.core.entity.api.responses.PanelIndexResponse
import com.fenlevio.core.entity.api.responses.PanelistResponse
import com.fenlevio.core.entity.api.responses.PasswordResetCodeVerificationResponse
import com.fenlevio.core.entity.api.responses.PasswordResetResponse
import com.fenlevio.core.entity.api.responses.ProductCategoryIndexResponse
import com.fenlevio.core.entity.api.responses.ProductIndexResponse
import com.fenlevio.core.entity.api.responses.ProductShowResponse
import com.fenlevio.core.entity.api.responses.PurchaseProductResponse
import com.fenlevio.core.entity.api.responses.RefreshedAuthTokenResponse
import com.fenlevio.core.entity.api.responses.RegisterPanelistResponse
import com.fenlevio.core.entity.api.responses.SendConfirmEmailResponse
import com.fenlevio.core.entity.api.responses.SendRecruitEmailResponse
import com.fenlevio.core.entity.api.responses.ShowPanelResponse
import com.fenlevio.core.entity.api.responses.SurveyInvitesResponse
import com.fenlevio.core.entity.api.responses.TransactionResponse
import com.fenlevio.core.entity.api.responses.UnlinkExternalAuthResponse
import com.fenlevio.core.entity.api.responses.UpdateAnswersResponse
import com.fenlevio.core.entity.api.responses.UpdateNotificationStatusResponse
import com.fenlevio.core.entity.api.responses.UpdatePasswordResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Interface for service
 */
interface TalkOnlineService {

    /**
     * Posts the credentials in LoginRequest, serialized by the configured converter, and decodes
     * the reply as LoginResponseData rather than as one of the types from the responses package.
     */
    @POST("/v2/public/{client_uuid}/authenticate")
    fun login(
        @Path("client_uuid") client_uuid: String,
        @Body loginRequest: LoginRequest): Observable<LoginResponseData>

    /**
     * Uses the same /me path as the GET below, so only the HTTP method decides whether the
     * panelist is read or deleted; changing the annotation changes the operation.
     */
    @DELETE(value = "/v2/public/{client_uuid}/me")
    fun deletePanelist(
        @Path("client_uuid") client_uuid: String
    ): Observable<DeletePanelistResponse>

    @GET(value = "/v2/public/{client_uuid}/me")
    fun me(
        @Path("client_uuid") client_uuid: String,
        @Query("include") includes: String? = null): Observable<MeResponse>

    /**
     * A GET with no body or query parameters; the client UUID is its only argument, and the
     * refreshed token arrives in RefreshedAuthTokenResponse.
     */
    @GET("/v2/public/{client_uuid}/token")
    fun getRefreshedAuthToken(
        @Path("client_uuid") client_uuid: String
    ): Observable<RefreshedAuthTokenResponse>

    /**
     * Every entry of orderMap becomes its own query parameter after include and limit. For
     * example, include "x", limit 10 and the map {"sort" to "name"} give
     * ?include=x&limit=10&sort=name.
     */
    @GET("/v2/public/{client_uuid}/panels")
    fun panelIndex(
        @Path("client_uuid") client_uuid: String,
        @Query("include") include: String,
        @Query("limit") limit: Int,
        @QueryMap orderMap: Map<String, String>
    ): Observable<PanelIndexResponse>

    /**
     * Retrofit URL-encodes the panel value before placing it into the path, so callers pass it
     * unescaped; each filterMap entry is added as a query parameter.
     */
    @GET("/v2/public/{client_uuid}/panels/{panel}")
    fun panelShow(
        @Path("client_uuid") client_uuid: String,
        @Path("panel") panel: String,
        @QueryMap filterMap: Map<String, String>
    ): Observable<ShowPanelResponse>

    /**
     * Paged listing: page and limit are non-null Ints and are therefore always sent, while include
     * is nullable and is dropped when null.
     */
    @GET("/v2/public/{client_uuid}/panels/{panel}/products")
    fun productIndex(
        @Path("client_uuid") client_uuid: String,
        @Path("panel") panel: String,
        @QueryMap filterMap: Map<String, String>,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("include") include: String? = null
    ): Observable<ProductIndexResponse>

    @GET("/v2/public/{client_uuid}/panels/{panel_id}/products/{product}")
    fun productShow(
        @Path("client_uuid") client_uuid: String,
        @Path("panel_id") panel_id: String,
        @Path("product") product: String,
        @QueryMap filterMap: Map<String, String>
    ): Observable<ProductShowResponse>

    /**
     * Pages the same way as productIndex, with page and limit always sent, but takes no include
     * parameter.
     */
    @GET("/v2/public/{client_uuid}/panels/{panel}/product_categories")
    fun productCategoriesIndex(
        @Path("client_uuid") client_uuid: String,
        @Path("panel") panel: String,
        @QueryMap filterMap: Map<String, String>,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<ProductCategoryIndexResponse>

    /**
     * All three arguments are path segments, so only infoPath selects the page; for example,
     * infoPath "x" requests .../info/x/app, and the reply is decoded into InfoPageResponse.
     */
    @GET("/v2/public/{client_uuid}/panels/{panel}/info/{infoPath}/app")
    fun getInfoWebUrl(
        @Path("client_uuid") client_uuid: String,
        @Path("panel") panel: String,
        @Path("infoPath") infoPath: String
    ): Observable<InfoPageResponse>

    @POST("/v2/public/{client_uuid}/notifications/{notification_uuid}/status/{status}")
    fun updateNotificationStatus(
        @Path("client_uuid") client_uuid: String,
        @Path("notification_uuid") notification_uuid: String,
        @Path("status") status: String
    ): Observable<UpdateNotificationStatusResponse>

    /**
     * The response type is Any, so the converter's untyped result is emitted and callers must
     * inspect its shape themselves. Unlike the includes parameter of me, this one is non-null and
     * is always sent.
     */
    @GET("/v2/public/{client_uuid}/me/notifications")
    fun notifications(
        @Path("client_uuid") client_uuid: String,
        @Query("include") includes: String
    ): Observable<Any>

    /**
     * Requests the root of all the public paths, which is the configuration of the client named by
     * the UUID.
     */
    @GET("/v2/public/{client_uuid}")
    fun clientConfiguration(
        @Path("client_uuid") client_uuid: String
    ): Observable<ClientConfigResponse>

// Users

    @POST("/v2/public/{client_uuid}/me/answers")
    fun updateAnswer(
        @Path("client_uuid") client_uuid: String,
        @Body updateBody: UpdateAnswersRequest
    ): Observable<UpdateAnswersResponse>

    @GET("/v2/public/{client_uuid}/me/purchase/{product_uuid}/answers")
    fun getExistingAnswers(
        @Path("client_uuid") client_uuid: String,
        @Path("product_uuid") product_uuid: String
    ): Observable<ExistingAnswersResponse>

    @GET("/v2/public/{client_uuid}/profile_surveys/{profileSurveyInviteUuid}")
    fun getProfileSurveyExistingAnswers(
        @Path("client_uuid") client_uuid: String,
        @Path("profileSurveyInviteUuid") survey_invite_uuid: String
    ): Observable<ExistingAnswersResponse>

    /**
     * Both the product UUID in the path and the serialized PurchaseProductRequest body are
     * required; neither has a default.
     */
    @POST("/v2/public/{client_uuid}/me/purchase/{product_uuid}")
    fun purchaseProduct(
        @Path("client_uuid") client_uuid: String,
        @Path("product_uuid") product_uuid: String,
        @Body purchaseProducttRequest: PurchaseProductRequest
    ): Observable<PurchaseProductResponse>
// Surveys

    @GET("/v2/public/{client_uuid}/surveys/{survey_uuid}?version=1.1")
    fun showSurveyScenario(
        @Path("client_uuid") client_uuid: String,
        @Path("survey_uuid") survey_uuid: String
    ): Observable<SurveyScenarioResponseData>

// Registration
    @POST("/v2/public/{client_uuid}/password_reset")
    fun passwordResetUsername(
        @Path("client_uuid") client_uuid: String,
        @Body passwordResetUsernameRequest: PasswordResetUsernameRequest,
        @Query("langcode") langcode: String
    ): Observable<PasswordResetResponse>

    /**
     * Takes only a body and the client UUID; unlike passwordResetUsername above, it sends no
     * langcode query.
     */
    @POST("/v2/public/{client_uuid}/password_reset_code_verification")
    fun passwordResetCodeVerification(
        @Path("client_uuid") client_uuid: String,
        @Body passwordResetCodeVerificationRequest: PasswordResetCodeVerificationRequest
    ): Observable<PasswordResetCodeVerificationResponse>

    @POST("/v2/public/{client_uuid}/reset_password")
    fun updatePassword(
        @Path("client_uuid") client_uuid: String,
        @Body updatePasswordRequest: UpdatePasswordRequest
    ): Observable<UpdatePasswordResponse>

    /**
     * The ConfirmRequest() default lets callers confirm with just the UUID and token. The token is
     * URL-encoded as a path segment, so callers pass it unescaped.
     */
    @POST("/v2/public/{client_uuid}/confirm/{token}")
    fun confirm(
        @Path("client_uuid") client_uuid: String,
        @Path("token") token: String,
        @Body confirmBody: ConfirmRequest = ConfirmRequest()
    ): Observable<ConfirmResponse>

    /**
     * Each filterMap entry becomes a query parameter, and an empty map sends none.
     */
    @GET(value = "/v2/public/{client_uuid}/me/transactions")
    fun transactionHistory(
        @Path("client_uuid") client_uuid: String,
        @QueryMap filterMap: Map<String, String>
    ): Observable<TransactionResponse>

    /**
     * includes is nullable but has no default, so every caller must pass it explicitly; passing
     * null drops the include parameter.
     */
    @POST("/v2/public/{client_uuid}/registration_surveys/{survey_uuid}")
    fun registerPanelist(
        @Path("client_uuid") client_uuid: String,
        @Path("survey_uuid") survey_uuid: String,
        @Query("include") includes: String?,
        @Body registerPanelistBody: RegisterPanelistRequest
    ): Observable<RegisterPanelistResponse>

    @POST("/v2/public/{client_uuid}/me/recruit")
    fun sendRecruitEmail(
        @Path("client_uuid") client_uuid: String,
        @Body sendRecruitEmailRequest: SendRecruitEmailRequest
    ): Observable<SendRecruitEmailResponse>

    /**
     * Sends HeartbeatRequest as the body and decodes the reply as the generic SuccessData rather
     * than as a dedicated response type.
     */
    @POST("/v2/public/{client_uuid}/me/device")
    fun deviceHeartbeat(
        @Path("client_uuid") client_uuid: String,
        @Body heartbeatRequest: HeartbeatRequest
    ): Observable<SuccessData>

    @POST("/v2/public/{client_uuid}/confirm_email")
    fun sendConfirmEmail(
        @Path("client_uuid") client_uuid: String,
        @Body sendConfirmEmailBody: SendConfirmEmailRequest
    ): Observable<SendConfirmEmailResponse>

    /**
     * Decodes into the same SurveyScenarioResponseData type that showSurveyScenario returns.
     */
    @GET("/v2/public/{client_uuid}/me/questions")
    fun listProfileQuestions(
        @Path("client_uuid") client_uuid: String
    ): Observable<SurveyScenarioResponseData>

    @POST("/v2/public/{client_uuid}/me/external-auth-unlink")
    fun unlinkExternalAuth(
        @Path("client_uuid") client_uuid: String,
        @Body externalRequestBody: UnlinkExternalAuthRequestBody
    ): Observable<UnlinkExternalAuthResponse>

    /**
     * include and platform are both non-null and are always added to the query.
     */
    @GET(value = "/v2/public/{client_uuid}/me/external_survey_invites")
    fun externalServeyInvites(
        @Path("client_uuid") client_uuid: String,
        @Query("include") include: String,
        @Query("platform") platform: String
    ): Observable<SurveyInvitesResponse>

    /**
     * displayHeight and displayWidth are nullable, so a caller that passes null sends no value for
     * them. clickSource is sent as "18" unless a caller passes another value, so every request
     * carries it.
     */
    @GET(value = "/v2/public/{client_uuid}/me/panel-one-surveys")
    fun externalServeyInvitesAlvatix(
        @Path("client_uuid") client_uuid: String,
        @Query("device") device: String,
        @Query("platform") platform: String,
        @Query("displayHeight") displayHeight: Int?,
        @Query("displayWidth") displayWidth: Int?,
        @Query("userAgent") userAgent: String,
        @Query("clickSource") clickSource: String = "18"
    ): Observable<SurveyInvitesResponse>

    /**
     * page is a non-null Int, so a page number is sent on every call, together with include and
     * platform.
     */
    @GET(value = "/v2/public/{client_uuid}/me/profile_survey_invites")
    fun profileSurveyInvites(
        @Path("client_uuid") client_uuid: String,
        @Query("include") include: String,
        @Query("platform") platform: String,
        @Query("page") page: Int
    ): Observable<SurveyInvitesResponse>

    /**
     * Unlike the /me routes, this one names the panelist explicitly in the path. mDevice is
     * nullable and is omitted when null, while mMedium is always sent.
     */
    @GET(value = "/v2/public/{client_uuid}/panelist/{panelist_uuid}/offerwall")
    fun grlOferwall(
        @Path("client_uuid") client_uuid: String,
        @Path("panelist_uuid") panelistId: String,
        @Query("m_device") mDevice: String?,
        @Query("m_medium") mMedium: String
    ): Observable<GrlOferwall>

    /**
     * Decodes into Map<Any, Any>, so keys and values arrive untyped and callers must cast them.
     */
    @GET(value = "/v2/public/{client_uuid}/app_strings")
    fun getAppStrings(
        @Path("client_uuid") client_uuid: String
    ): Observable<Map<Any, Any>>
// External Auth

    @GET(value = "/v2/public/{client_uuid}/external-auth-providers")
    fun externalAuthProviders(
        @Path("client_uuid") client_uuid: String
    ): Observable<ExternalAuthProvidersResponse>

    @POST(value = "/v2/public/{client_uuid}/external-auth")
    fun externalLogin(
        @Path("client_uuid") client_uuid: String,
        @Body externalRequestBody: ExternalRequestBody
    ): Observable<ExternalLoginResponse>

    /**
     * Combines a path-selected invite, an include query and a serialized SurveySubmitRequest body,
     * and decodes the reply as SurveySubmitResponseData.
     */
    @POST(value = "/v2/public/{client_uuid}/profile_surveys/{profileSurveyInviteUuid}")
    fun submitProfileSurvey(
        @Path("client_uuid") client_uuid: String,
        @Path("profileSurveyInviteUuid") survey_invite_uuid: String,
        @Query("include") include: String,
        @Body surveySubmitRequest: SurveySubmitRequest
    ): Observable<SurveySubmitResponseData>

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's own path
     * instead of the host root. It also sits outside /public and takes no client UUID, and include
     * defaults to "answersShort".
     */
    @POST(value = "v2/panelists/{panelist_id}")
    fun panelist(
        @Path("panelist_id") panelistId: String,
        @Query("include") include: String = "answersShort"
    ): Observable<PanelistResponse>

    /**
     * Fetch available app versions from the backend.
     * @param client_uuid Client UUID
     * @param medium Platform identifier ("android" by default)
     * @param panelId Optional panel id
     */
    @GET(value = "/v2/public/{client_uuid}/app_versions")
    fun appVersions(
        @Path("client_uuid") client_uuid: String,
        @Query("medium") medium: String = "android",
        @Query("panel_id") panelId: String? = null
    ): Observable<AppVersionsResponse>

}
