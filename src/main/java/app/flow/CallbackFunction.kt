package app.flow

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.logging.Logger2
import app.panel.sync.OfferwallMapper
import app.ui.BaseActivity
import app.ui.binding.RequestFactory
import com.facebook.FacebookActivity
import com.facebook.i0_2
import com.facebook.o_2
import com.facebook.e_2
import com.fenlevio.core.entity.domain.GrlOferwall
import com.fenlevio.core.entity.domain.Panel
import app.action.ActionPerformer as FrameworkInteractor
import com.fenlevio.core.utils.BindingUtils
import com.fenlevio.core.viewmodels.LoginViewModel
import i5.m_2
import i5.q_2
import i5.r
import i5.t_2
import i5.v_2
import java.net.InetAddress
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.UUID
import o4.n_2
import org.json.JSONException
import org.json.JSONObject
import qe.y_2

class CallbackFunction(
    @JvmField val caseId: Int
) : df.b_2 {

    override fun invoke(p1: Any?): Any? {
        when(caseId) {
            0  -> {
                return BindingUtils.onViewPagerError(p1 as Throwable)
            }
            1  -> {
                p1 as Throwable
                p1.printStackTrace()
                return pe.u_2.a
            }
            2  -> {
                p1 as FrameworkInteractor;
                (p1 as BaseActivity).openDeepLinkAndFinish("talkonline://screen/main_screen",null)
                return pe.u_2.a
            }
            3  -> {
                p1 as FrameworkInteractor;
                (p1 as BaseActivity).openDeepLinkAndFinish("talkonline://screen/main_screen",null)
                return pe.u_2.a
            }
            4  -> {
                p1 as FrameworkInteractor;
                (p1 as BaseActivity).openDeepLinkAndFinish("talkonline://screen/splash_screen",null)
                return pe.u_2.a
            }
            5  -> {
                p1 as FrameworkInteractor;
                (p1 as BaseActivity).openDeepLinkAndFinish("talkonline://screen/splash_screen",null)
                return pe.u_2.a
            }
            6  -> {
                p1 as Throwable
                Logger2.logError()
                return pe.u_2.a
            }
            7  -> {
                p1 as Throwable
                return pe.u_2.a
            }
            8  -> {
                p1 as FrameworkInteractor;
                (p1 as BaseActivity).openDeepLinkAndFinish("talkonline://screen/profile_screen",y_2.l(pe.i_2("showDeleteProfileOnly","true")))
                return pe.u_2.a
            }
            9  -> {
                p1 as FrameworkInteractor;
                (p1 as BaseActivity).finish()
                return pe.u_2.a
            }
            10  -> {
                p1 as FrameworkInteractor;
                (p1 as BaseActivity).finish()
                return pe.u_2.a
            }
            11  -> {
                p1 as Throwable
                Logger2.logError()
                return pe.u_2.a
            }
            12  -> {
                p1 as Throwable
                Logger2.logError()
                return pe.u_2.a
            }
            13  -> {
                p1 as FrameworkInteractor;
                (p1 as BaseActivity).openDeepLinkAndFinish("talkonline://screen/main_screen",y_2.l(pe.i_2("navigateToProfile","true")))
                return pe.u_2.a
            }
            14  -> {
                p1 as GrlOferwall
                return OfferwallMapper.map(p1);
            }
            15  -> {
                p1 as Throwable
                p1.printStackTrace()
                return pe.u_2.a
            }
            16  -> {
                p1 as Throwable
                p1.printStackTrace()
                return pe.u_2.a
            }
            17  -> {
                p1 as Throwable
                p1.printStackTrace()
                return pe.u_2.a
            }
            18  -> {
                var data = p1 as List<Panel>
                var searchPanel = data.find {
                    (it.countryCode == Locale.getDefault().country.lowercase(Locale.getDefault()))
                }
                return pe.i_2(data, searchPanel)
            }
            19  -> {
                p1 as FrameworkInteractor;
                p1.openScreen("talkonline://screen/country_panel_selection");
                return pe.u_2.a
            }
            20  -> {
                p1 as InetAddress
                return p1.hostAddress ?: "";
            }
            21  -> {
                p1 as InetAddress
                return p1.hostAddress ?: "";
            }
            22  -> {
                p1 as FrameworkInteractor;
                val h = p1 as BaseActivity;
                // Starts the Facebook login flow when no access token is present yet
                if (e_2.b().d == null) {
                    val callbackManager = b5.h_2()
                    callbackManager.a = HashMap()
                    h.callbackManager = callbackManager
                    val loginManager = v_2.a()
                    val registeredManager = h.callbackManager
                    val callback = RequestFactory(h, 21)
                    if (registeredManager == null) {
                        throw com.facebook.i_2("Unexpected CallbackManager, please use the provided Factory.")
                    }
                    registeredManager.a.put(ab.e_2.d(1), r(loginManager, callback))

                    val permissionManager = v_2.a()
                    val permissions = Arrays.asList("email")
                    if (permissions != null) {
                        for (permission in permissions) {
                            if (v_2.b(permission)) {
                                throw com.facebook.i_2(e0.h_2.m("Cannot pass a publish or manage permission (", permission,
                                        ") to a request for read authorization"))
                            }
                        }
                    }
                    val permissionSet = Collections.unmodifiableSet(
                            if (permissions != null) HashSet(permissions) else HashSet())
                    b5.j_2.h()
                    val applicationId = o_2.c
                    val request = m_2(applicationId, UUID.randomUUID().toString(), permissionSet)
                    request.f = com.facebook.a_2.b()

                    val loginLogger = i5.u_2.a(h)
                    if (loginLogger != null && !e5.a_2.a.contains(loginLogger)) {
                        try {
                            val bundle = q_2.b(request.e)
                            try {
                                val extras = JSONObject()
                                extras.put("login_behavior", "NATIVE_WITH_FALLBACK")
                                extras.put("request_code", ab.e_2.d(1))
                                extras.put("permissions", TextUtils.join(",", request.b))
                                extras.put("default_audience", e0.h_2.x(request.c))
                                extras.put("isReauthorize", request.f)
                                val facebookVersion = loginLogger.c
                                if (facebookVersion != null) {
                                    extras.put("facebookVersion", facebookVersion)
                                }
                                bundle.putString("6_extras", extras.toString())
                            } catch (e: JSONException) {
                            }
                            val eventsLogger = loginLogger.a
                            if (i0_2.c()) {
                                (eventsLogger.b as n_2).f(bundle, "fb_mobile_login_start")
                            }
                        } catch (e: Throwable) {
                            e5.a_2.a(loginLogger, e)
                        }
                    }

                    val requestCode = ab.e_2.d(1)
                    val resultCallback = t_2(permissionManager)
                    synchronized(b5.h_2::class.java) {
                        val staticCallbacks = b5.h_2.b
                        if (!staticCallbacks.containsKey(requestCode)) {
                            staticCallbacks.put(requestCode, resultCallback)
                        }
                    }

                    val intent = Intent()
                    b5.j_2.h()
                    intent.setClass(o_2.h, FacebookActivity::class.java)
                    intent.setAction(e0.h_2.y(request.a))
                    val requestBundle = Bundle()
                    requestBundle.putParcelable("request", request)
                    intent.putExtra("com.facebook.LoginFragment:Request", requestBundle)
                    b5.j_2.h()
                    if (o_2.h.packageManager.resolveActivity(intent, 0) != null) {
                        try {
                            h.startActivityForResult(intent, ab.e_2.d(1))
                            return pe.u_2.a
                        } catch (e: ActivityNotFoundException) {
                        }
                    }
                    val exception = com.facebook.i_2("Log in attempt failed: FacebookActivity could not be started. Please make sure you added FacebookActivity to the AndroidManifest.")
                    v_2.c(h, 3, null, exception, false, request)
                    throw exception
                }
                Logger2.logInfo()
                h.screenViewModel as LoginViewModel
                return pe.u_2.a
            }
            23  -> {
                p1 as FrameworkInteractor;
                p1.openScreen("talkonline://screen/reset_password_screen")
                return pe.u_2.a
            }
            24  -> {
                p1 as FrameworkInteractor;
                p1.openScreen("talkonline://screen/country_panel_selection")
                return pe.u_2.a
            }
            25  -> {
                p1 as Panel
                return pe.u_2.a
            }
            26  ->{
                p1 as Throwable;
                b5.i_2.h()
                return pe.u_2.a
            }
            27  -> {
                p1 as FrameworkInteractor;
                val flags = ab.e_2.u("extra_flags","");
                (p1 as BaseActivity).openDeepLink("talkonline://screen/login_screen",flags)
                return pe.u_2.a
            }
            28  -> {
                p1 as FrameworkInteractor;
                (p1 as BaseActivity).openDeepLinkAndFinish("talkonline://screen/main_screen",y_2.l(pe.i_2("navigateToMyPoints","true")))
                return pe.u_2.a
            }
            else  -> {
                p1 as Throwable
                Logger2.logError()
                return pe.u_2.a
            }
        }
    }
}
