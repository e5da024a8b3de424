/*
 * Maps single values from the navigation and network layers into results, with the branch chosen
 * by kind. Low kinds act on an action performer by opening an in-app screen link and returning
 * Unit. Higher kinds unwrap API response wrappers into their data fields, domain objects or
 * reactive sources. Every branch casts its argument first, so a value of the wrong type fails with
 * ClassCastException.
 */
package app.survey

import app.ui.BaseActivity
import com.fenlevio.core.entity.api.DeletePanelistResponse
import com.fenlevio.core.entity.api.GrlOferwall
import com.fenlevio.core.entity.api.datawrapper.LoginResponseData
import com.fenlevio.core.entity.api.datawrapper.SuccessData
import com.fenlevio.core.entity.api.responses.ClientConfigResponse
import com.fenlevio.core.entity.api.responses.ConfirmResponse
import com.fenlevio.core.entity.api.responses.ExternalAuthProvidersResponse
import com.fenlevio.core.entity.api.responses.ExternalLoginResponse
import com.fenlevio.core.entity.api.responses.InfoPageResponse
import com.fenlevio.core.entity.api.responses.MeResponse
import com.fenlevio.core.entity.api.responses.PanelIndexResponse
import com.fenlevio.core.entity.api.responses.PasswordResetCodeVerificationResponse
import com.fenlevio.core.entity.api.responses.PasswordResetResponse
import com.fenlevio.core.entity.api.responses.ProductShowResponse
import com.fenlevio.core.entity.api.responses.SendRecruitEmailResponse
import com.fenlevio.core.entity.api.responses.ShowPanelResponse
import com.fenlevio.core.entity.api.responses.UnlinkExternalAuthResponse
import com.fenlevio.core.entity.api.responses.UpdatePasswordResponse
import app.survey.ActionHandler
import io.reactivex.Completable
import io.reactivex.Observable
import app.action.ActionPerformer

// Several single-argument callbacks in one class; [kind] selects the one that runs.
class ResponseMapper(@JvmField val kind: Int) : ActionHandler {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // Kinds 0 to 4 and 7 require the performer to be a BaseActivity; the extras map is
            // passed as given, and kind 2 passes null for no extras.
            0 -> { val b = p1 as ActionPerformer; (b as BaseActivity).openDeepLinkAndFinish("talkonline://screen/main_screen", mapOf(Pair("extra_flags", "32768"))); return Unit }
            1 -> { val b = p1 as ActionPerformer; (b as BaseActivity).openDeepLinkAndFinish("talkonline://screen/main_screen", mapOf(Pair("navigateToMyPoints", "true"))); return Unit }
            2 -> { val b = p1 as ActionPerformer; (b as BaseActivity).openDeepLinkAndFinish("talkonline://screen/login_screen", null); return Unit }
            3 -> { val b = p1 as ActionPerformer; (b as BaseActivity).openDeepLinkAndFinish("talkonline://screen/main_screen", mapOf(Pair("extra_flags", "32768"))); return Unit }
            4 -> { val b = p1 as ActionPerformer; (b as BaseActivity).openDeepLinkAndFinish("talkonline://screen/main_screen", mapOf(Pair("extra_flags", "32768"))); return Unit }
            // Kind 5 goes through the performer's own navigate helper instead, so it needs no
            // BaseActivity cast.
            5 -> { val b = p1 as ActionPerformer; ActionPerformer.navigate(b, "talkonline://screen/main_screen"); return Unit }
            6 -> { (p1 as Throwable).printStackTrace(); return Unit }
            7 -> { val b = p1 as ActionPerformer; (b as BaseActivity).openDeepLink("talkonline://screen/login_screen", mapOf("extra_flags" to "268468224")); return Unit }
            // Kinds 8 to 10 are generic helpers: an iterator over a sequence, the identity
            // function, and a null test that returns true only for null.
            8 -> return (p1 as Sequence<*>).iterator()
            9 -> return p1
            10 -> return (p1 == null)
            11 -> { (p1 as Throwable).printStackTrace(); return Unit }
            12 -> { val response = p1 as ClientConfigResponse; return response.data }
            // A false success flag becomes an error stream carrying a bare Throwable with no
            // message, so subscribers see a failure rather than an empty result; kinds 21 and 22
            // follow the same rule.
            13 -> { val response = p1 as ConfirmResponse; return if (response.data.success) { Observable.just(response.data.token) } else { Observable.error(Throwable()) } }
            // The not-null assertion throws NullPointerException when the wrapper has no inner
            // data; kinds 20 and 27 behave the same.
            14 -> { val data = p1 as LoginResponseData; return data.data!!.token }
            15 -> { val response = p1 as PasswordResetResponse; return response.data }
            16 -> { val response = p1 as UpdatePasswordResponse; return response.data }
            17 -> { val response = p1 as ShowPanelResponse; return com.fenlevio.core.entity.domain.Panel(response.data) }
            // Returns null unless both the data and its netid entry are present, so callers must
            // handle a missing list of panel ids.
            18 -> { val response = p1 as ExternalAuthProvidersResponse; val data = response.data; if (data != null) { val netid = data.netid; if (netid != null) return netid.panel_ids }; return null }
            // Each raw panel in the list is wrapped in a domain Panel in the same order; an empty
            // list maps to an empty list.
            19 -> { val response = p1 as PanelIndexResponse; return response.data.map { com.fenlevio.core.entity.domain.Panel(it) } }
            20 -> { val response = p1 as MeResponse; return com.fenlevio.core.entity.domain.User(response.data!!) }
            21 -> { val response = p1 as DeletePanelistResponse; return if (response.data.success) { Observable.just(response.data.success) } else { Observable.error(Throwable()) } }
            22 -> { val data = p1 as SuccessData; return if (data.data.success) { Completable.complete() } else { Completable.error(Throwable()) } }
            23 -> { val response = p1 as PasswordResetCodeVerificationResponse; return response.data }
            24 -> { val response = p1 as UnlinkExternalAuthResponse; return response.data.success }
            25 -> { val response = p1 as ExternalLoginResponse; return response.data }
            26 -> { val response = p1 as InfoPageResponse; return response.data.webUrl }
            27 -> { val response = p1 as SendRecruitEmailResponse; return response.data!!.success }
            28 -> { val oferwall = p1 as GrlOferwall; return com.fenlevio.core.entity.domain.GrlOferwall(oferwall) }
            else -> { val response = p1 as ProductShowResponse; return com.fenlevio.core.entity.domain.Product(response.data) }
        }
    }
}
