/*
 * Handles the end of an embedded survey, or opens a link, for an account view model; the
 * constructor used decides which, through kind. With kind 0, invoke passes the activity to
 * handleSurveyResult. That method branches on the view model's flow and then, for most flows, on
 * the reason query parameter of url. The outcome is a fixed dialog, a user fetch, an external
 * login, a logout, or closing the screen. With any other kind, invoke trims url, adds query
 * parameters and starts a view intent for it. Either way, obj must be an ActionPerformer that is
 * also a BaseActivity.
 */
package app.survey

import app.action.ActionPerformer
import android.content.Intent
import android.net.Uri
import app.data.AuthRepository
import app.ui.BaseActivity
import app.survey.ActionHandler
import com.alvatix.isay.R
import com.kochava.tracker.events.Events
import com.fenlevio.core.entity.DialogConfiguration
import core.CoreApplication
import io.reactivex.Observable
import util.IntentFlags

class SurveyRedirectHandler : ActionHandler {

    /**
     * Set to 0 by the (viewModel, url) constructor and to 1 by the (url, viewModel) constructor.
     * Only the order of the arguments tells the two uses apart.
     */
    val kind: Int
    val viewModel: AccountViewModel
    /**
     * For survey results, only the reason query parameter of this value is read. For links, it is
     * the address that gets opened.
     */
    val url: String

    constructor(viewModel: AccountViewModel, url: String) {
        this.kind = 0
        this.url = url
        this.viewModel = viewModel
    }

    constructor(url: String, viewModel: AccountViewModel) {
        this.kind = 1
        this.viewModel = viewModel
        this.url = url
    }

    /**
     * Every dialog here follows one pattern: title, message and button text come from translation
     * keys, dismissable is set to false, and the button action carries a number that differs from
     * branch to branch.
     */
    private fun handleSurveyResult(obj: Any?) {
        // The cast runs before any branch, so an argument that is not an ActionPerformer fails
        // before anything is shown.
        val performer = obj as ActionPerformer
        // flow picks the outer branch. A null flow, or a name not listed, falls to the final else.
        val flow = this.viewModel.flow
        val disposables = this.viewModel.disposables
        when (flow) {
            "grl offset survey" -> {
                // The two offerwall flows build the same dialog and differ only in the number
                // passed to ScreenNavigationAction.
                val dialogConfiguration = DialogConfiguration()
                val resourceModel = this.viewModel.resourceModel
                dialogConfiguration.title = resourceModel.translate("survey_success_submit_oferwall_title")
                val resourceModel2 = this.viewModel.resourceModel
                dialogConfiguration.message = resourceModel2.translate("survey_success_submit_oferwall_message")
                val resourceModel3 = this.viewModel.resourceModel
                dialogConfiguration.posBtnText = resourceModel3.translate("general_label_ok")
                dialogConfiguration.posBtnAction = ScreenNavigationAction(performer, 4)
                dialogConfiguration.dismissable = false
                (performer as BaseActivity).showConfiguredDialog(dialogConfiguration)
            }

            "external survey" -> {
                val dialogConfiguration = DialogConfiguration()
                val resourceModel = this.viewModel.resourceModel
                dialogConfiguration.title = resourceModel.translate("survey_success_submit_oferwall_title")
                val resourceModel2 = this.viewModel.resourceModel
                dialogConfiguration.message = resourceModel2.translate("survey_success_submit_oferwall_message")
                val resourceModel3 = this.viewModel.resourceModel
                dialogConfiguration.posBtnText = resourceModel3.translate("general_label_ok")
                dialogConfiguration.posBtnAction = ScreenNavigationAction(performer, 5)
                dialogConfiguration.dismissable = false
                (performer as BaseActivity).showConfiguredDialog(dialogConfiguration)
            }

            "profile" -> {
                // Any exception from parsing turns into null. A null Uri then gives a null reason,
                // which lands in the else branch and finishes the activity.
                val parse = try {
                    Uri.parse(this.url)
                } catch (e: Exception) {
                    null
                }
                // For example, a url ending in ?reason=survey_paused selects the pause dialog,
                // while a url with no reason parameter just closes the screen.
                val queryParameter = parse?.getQueryParameter("reason")
                when (queryParameter) {
                    "panelist_screened_out" -> {
                        val dialogConfiguration2 = DialogConfiguration()
                        val resourceModel4 = this.viewModel.resourceModel
                        dialogConfiguration2.title = resourceModel4.translate("survey_screenout_submit_profile_title")
                        val resourceModel5 = this.viewModel.resourceModel
                        dialogConfiguration2.message = resourceModel5.translate("survey_screenout_submit_profile_message")
                        val resourceModel6 = this.viewModel.resourceModel
                        dialogConfiguration2.posBtnText = resourceModel6.translate("general_label_gotit")
                        dialogConfiguration2.posBtnAction = ScreenNavigationAction(performer, 8)
                        dialogConfiguration2.dismissable = false
                        (performer as BaseActivity).showConfiguredDialog(dialogConfiguration2)
                    }

                    "survey_completed" -> {
                        val dialogConfiguration3 = DialogConfiguration()
                        val resourceModel7 = this.viewModel.resourceModel
                        dialogConfiguration3.title = resourceModel7.translate("survey_success_submit_profile_title")
                        val resourceModel8 = this.viewModel.resourceModel
                        dialogConfiguration3.message = resourceModel8.translate("survey_success_submit_profile_message")
                        val resourceModel9 = this.viewModel.resourceModel
                        dialogConfiguration3.posBtnText = resourceModel9.translate("general_label_ok")
                        dialogConfiguration3.posBtnAction = ScreenNavigationAction(performer, 6)
                        dialogConfiguration3.dismissable = false
                        (performer as BaseActivity).showConfiguredDialog(dialogConfiguration3)
                    }

                    "survey_paused" -> {
                        val dialogConfiguration4 = DialogConfiguration()
                        val resourceModel10 = this.viewModel.resourceModel
                        dialogConfiguration4.title = resourceModel10.translate("survey_pause_submit_profile_title")
                        val resourceModel11 = this.viewModel.resourceModel
                        dialogConfiguration4.message = resourceModel11.translate("survey_pause_submit_profile_message")
                        val resourceModel12 = this.viewModel.resourceModel
                        dialogConfiguration4.posBtnText = resourceModel12.translate("general_label_gotit")
                        dialogConfiguration4.posBtnAction = ScreenNavigationAction(performer, 7)
                        dialogConfiguration4.dismissable = false
                        (performer as BaseActivity).showConfiguredDialog(dialogConfiguration4)
                    }

                    else -> (performer as BaseActivity).finish()
                }
            }

            "edit profile" -> {
                val parse2 = try {
                    Uri.parse(this.url)
                } catch (e2: Exception) {
                    null
                }
                val queryParameter2 = parse2?.getQueryParameter("reason")
                when (queryParameter2) {
                    "panelist_screened_out" -> {
                        val dialogConfiguration5 = DialogConfiguration()
                        val resourceModel13 = this.viewModel.resourceModel
                        dialogConfiguration5.title = resourceModel13.translate("survey_screenout_submit_profile_title")
                        val resourceModel14 = this.viewModel.resourceModel
                        dialogConfiguration5.message = resourceModel14.translate("survey_screenout_submit_profile_message")
                        val resourceModel15 = this.viewModel.resourceModel
                        dialogConfiguration5.posBtnText = resourceModel15.translate("general_label_gotit")
                        // Edit profile uses ScreenExitAction, which also receives the view model,
                        // where profile uses ScreenNavigationAction for the same three reasons.
                        dialogConfiguration5.posBtnAction = ScreenExitAction(
                                this.viewModel,
                                performer,
                                2
                            )
                        dialogConfiguration5.dismissable = false
                        (performer as BaseActivity).showConfiguredDialog(dialogConfiguration5)
                    }

                    "survey_completed" -> {
                        val dialogConfiguration6 = DialogConfiguration()
                        val resourceModel16 = this.viewModel.resourceModel
                        dialogConfiguration6.title = resourceModel16.translate("survey_success_submit_profile_title")
                        val resourceModel17 = this.viewModel.resourceModel
                        dialogConfiguration6.message = resourceModel17.translate("survey_success_submit_profile_message")
                        val resourceModel18 = this.viewModel.resourceModel
                        dialogConfiguration6.posBtnText = resourceModel18.translate("general_label_ok")
                        dialogConfiguration6.posBtnAction = ScreenExitAction(
                                this.viewModel,
                                performer,
                                0
                            )
                        dialogConfiguration6.dismissable = false
                        (performer as BaseActivity).showConfiguredDialog(dialogConfiguration6)
                    }

                    "survey_paused" -> {
                        val dialogConfiguration7 = DialogConfiguration()
                        val resourceModel19 = this.viewModel.resourceModel
                        dialogConfiguration7.title = resourceModel19.translate("survey_pause_submit_profile_title")
                        val resourceModel20 = this.viewModel.resourceModel
                        dialogConfiguration7.message = resourceModel20.translate("survey_pause_submit_profile_message")
                        val resourceModel21 = this.viewModel.resourceModel
                        dialogConfiguration7.posBtnText = resourceModel21.translate("general_label_gotit")
                        dialogConfiguration7.posBtnAction = ScreenExitAction(
                                this.viewModel,
                                performer,
                                1
                            )
                        dialogConfiguration7.dismissable = false
                        (performer as BaseActivity).showConfiguredDialog(dialogConfiguration7)
                    }

                    else -> {
                        // With closeOnBack set, the main screen is opened through openDeepLink
                        // before this activity finishes, and the return skips the plain finish
                        // below.
                        if (this.viewModel.closeOnBack) {
                            (performer as BaseActivity).openDeepLink(
                                "talkonline://screen/main_screen",
                                IntentFlags.singleEntryMap("extra_flags", "32768")
                            )
                            performer.finish()
                            return
                        }
                        (performer as BaseActivity).finish()
                    }
                }
            }

            "profile lock" -> {
                // Profile lock handles screened-out and completed reasons by fetching the user
                // again instead of showing a dialog here.
                val parse3 = try {
                    Uri.parse(this.url)
                } catch (e3: Exception) {
                    null
                }
                val queryParameter3 = parse3?.getQueryParameter("reason")
                // In the two fetch branches, fetchUser runs on the io scheduler and its result and
                // error reach their handlers on the main scheduler. Each subscription joins the
                // view model's disposables, so disposing those cancels it. Any reason not listed,
                // including a missing one, opens the main screen without finishing this activity.
                when (queryParameter3) {
                    "panelist_screened_out" -> disposables.add(
                        ((this.viewModel.authenticationModel as AuthRepository).fetchUser() as Observable<Any>)
                            .subscribeOn(this.viewModel.ioScheduler)
                            .observeOn(this.viewModel.mainScheduler)
                            .subscribe(
                                ErrorCallback(15, ProfileLockHandler(this.viewModel, performer)),
                                ErrorCallback(16, ProfileLockHandler(performer, this.viewModel))
                            )
                    )

                    "survey_completed" -> disposables.add(
                        ((this.viewModel.authenticationModel as AuthRepository).fetchUser() as Observable<Any>)
                            .subscribeOn(this.viewModel.ioScheduler)
                            .observeOn(this.viewModel.mainScheduler)
                            .subscribe(
                                ErrorCallback(
                                    13,
                                    LoginResultHandler(
                                        this.viewModel,
                                        8
                                    )
                                ),
                                ErrorCallback(
                                    14,
                                    LoginResultHandler(
                                        this.viewModel,
                                        4
                                    )
                                )
                            )
                    )

                    "survey_paused" -> {
                        // In this flow, only a paused survey shows a dialog.
                        val dialogConfiguration8 = DialogConfiguration()
                        val resourceModel22 = this.viewModel.resourceModel
                        dialogConfiguration8.title = resourceModel22.translate("survey_pause_submit_profile_title")
                        val resourceModel23 = this.viewModel.resourceModel
                        dialogConfiguration8.message = resourceModel23.translate("survey_pause_submit_profile_message")
                        val resourceModel24 = this.viewModel.resourceModel
                        dialogConfiguration8.posBtnText = resourceModel24.translate("general_label_gotit")
                        dialogConfiguration8.posBtnAction = ScreenNavigationAction(performer, 3)
                        dialogConfiguration8.dismissable = false
                        (performer as BaseActivity).showConfiguredDialog(dialogConfiguration8)
                    }

                    else -> (performer as BaseActivity).openDeepLink(
                        "talkonline://screen/main_screen",
                        IntentFlags.singleEntryMap("extra_flags", "32768")
                    )
                }
            }

            "registration" -> {
                // Both registration flows send the SOI event first, and only when
                // CoreApplication.trackingManager is not null.
                if (CoreApplication.trackingManager != null) {
                    Events.getInstance().send("SOI")
                }
                val parse4 = try {
                    Uri.parse(this.url)
                } catch (e4: Exception) {
                    null
                }
                // Only a completed survey shows the success dialog, and the return skips the
                // finish below. Any other reason, or a url that fails to parse, closes the screen.
                if (parse4?.getQueryParameter("reason") == "survey_completed") {
                    val dialogConfiguration9 = DialogConfiguration()
                    val resourceModel25 = this.viewModel.resourceModel
                    dialogConfiguration9.title = resourceModel25.translate("survey_success_registration_title")
                    val resourceModel26 = this.viewModel.resourceModel
                    dialogConfiguration9.message = resourceModel26.translate("survey_success_registration_message")
                    val resourceModel27 = this.viewModel.resourceModel
                    dialogConfiguration9.posBtnText = resourceModel27.translate("general_label_ok")
                    dialogConfiguration9.posBtnAction = ScreenNavigationAction(performer, 2)
                    dialogConfiguration9.dismissable = false
                    (performer as BaseActivity).showConfiguredDialog(dialogConfiguration9)
                    return
                }
                (performer as BaseActivity).finish()
            }

            "registration netid" -> {
                if (CoreApplication.trackingManager != null) {
                    Events.getInstance().send("SOI")
                }
                // The loading flag is set before the login request starts; nothing in this method
                // clears it.
                this.viewModel.loading.set(true)
                // externalLogin receives empty strings for a missing netId or accountCode and null
                // as its third argument. panel_id is passed only if the key exists, so a stored 0
                // is sent as 0 while a missing key sends null.
                disposables.add(
                    (this.viewModel.authenticationModel as AuthRepository)
                        .externalLogin(
                            this.viewModel.netId ?: "",
                            this.viewModel.accountCode ?: "",
                            null,
                            if (this.viewModel.sharedPreferences
                                    .contains("panel_id")
                            ) java.lang.Integer.valueOf(
                                this.viewModel.sharedPreferences.getInt("panel_id", 0)
                            ) else null
                        )
                        .subscribeOn(this.viewModel.ioScheduler)
                        .observeOn(this.viewModel.mainScheduler)
                        .subscribe(
                            ErrorCallback(
                                17,
                                LoginResultHandler(this.viewModel, 6)
                            ),
                            ErrorCallback(
                                19,
                                LoginResultHandler(this.viewModel, 7)
                            )
                        )
                )
            }

            "delete" -> {
                // A completed delete survey logs out and returns without finishing the activity.
                // Every other reason finishes it.
                val parse5 = try {
                    Uri.parse(this.url)
                } catch (e5: Exception) {
                    null
                }
                if (parse5?.getQueryParameter("reason") == "survey_completed") {
                    this.viewModel.logout()
                    return
                }
                (performer as BaseActivity).finish()
            }

            "purchase" -> {
                // Purchase shows its success dialog only for a completed survey and otherwise
                // closes the screen.
                val parse6 = try {
                    Uri.parse(this.url)
                } catch (e6: Exception) {
                    null
                }
                if (parse6?.getQueryParameter("reason") == "survey_completed") {
                    val dialogConfiguration10 = DialogConfiguration()
                    val resourceModel28 = this.viewModel.resourceModel
                    dialogConfiguration10.title = resourceModel28.translate("product_purchase_alert_success_title")
                    val resourceModel29 = this.viewModel.resourceModel
                    dialogConfiguration10.message = resourceModel29.translate("product_purchase_alert_success_description")
                    val resourceModel30 = this.viewModel.resourceModel
                    dialogConfiguration10.posBtnText = resourceModel30.translate("general_label_ok")
                    dialogConfiguration10.posBtnAction = ScreenNavigationAction(performer, 12)
                    dialogConfiguration10.dismissable = false
                    (performer as BaseActivity).showConfiguredDialog(dialogConfiguration10)
                    return
                }
                (performer as BaseActivity).finish()
            }

            else -> {
                // This handles the same three reasons as the profile flow with other navigation
                // numbers, and finishes on any other reason.
                val parse7 = try {
                    Uri.parse(this.url)
                } catch (e7: Exception) {
                    null
                }
                val queryParameter4 = parse7?.getQueryParameter("reason")
                when (queryParameter4) {
                    "panelist_screened_out" -> {
                        val dialogConfiguration11 = DialogConfiguration()
                        val resourceModel31 = this.viewModel.resourceModel
                        dialogConfiguration11.title = resourceModel31.translate("survey_screenout_submit_profile_title")
                        val resourceModel32 = this.viewModel.resourceModel
                        dialogConfiguration11.message = resourceModel32.translate("survey_screenout_submit_profile_message")
                        val resourceModel33 = this.viewModel.resourceModel
                        dialogConfiguration11.posBtnText = resourceModel33.translate("general_label_gotit")
                        dialogConfiguration11.posBtnAction = ScreenNavigationAction(performer, 11)
                        dialogConfiguration11.dismissable = false
                        (performer as BaseActivity).showConfiguredDialog(dialogConfiguration11)
                    }

                    "survey_completed" -> {
                        val dialogConfiguration12 = DialogConfiguration()
                        val resourceModel34 = this.viewModel.resourceModel
                        dialogConfiguration12.title = resourceModel34.translate("survey_success_submit_profile_title")
                        val resourceModel35 = this.viewModel.resourceModel
                        dialogConfiguration12.message = resourceModel35.translate("survey_success_submit_profile_message")
                        val resourceModel36 = this.viewModel.resourceModel
                        dialogConfiguration12.posBtnText = resourceModel36.translate("general_label_ok")
                        dialogConfiguration12.posBtnAction = ScreenNavigationAction(performer, 9)
                        dialogConfiguration12.dismissable = false
                        (performer as BaseActivity).showConfiguredDialog(dialogConfiguration12)
                    }

                    "survey_paused" -> {
                        val dialogConfiguration13 = DialogConfiguration()
                        val resourceModel37 = this.viewModel.resourceModel
                        dialogConfiguration13.title = resourceModel37.translate("survey_pause_submit_profile_title")
                        val resourceModel38 = this.viewModel.resourceModel
                        dialogConfiguration13.message = resourceModel38.translate("survey_pause_submit_profile_message")
                        val resourceModel39 = this.viewModel.resourceModel
                        dialogConfiguration13.posBtnText = resourceModel39.translate("general_label_gotit")
                        dialogConfiguration13.posBtnAction = ScreenNavigationAction(performer, 10)
                        dialogConfiguration13.dismissable = false
                        (performer as BaseActivity).showConfiguredDialog(dialogConfiguration13)
                    }

                    else -> (performer as BaseActivity).finish()
                }
            }
        }
    }


    /**
     * Both paths return Unit, so callers receive no result to act on.
     */
    override fun invoke(obj: Any?): Any {
        when (this.kind) {
            0 -> {
                this.handleSurveyResult(obj)
                return Unit
            }

            else -> {
                val performer = obj as ActionPerformer
                val str = this.url
                // The url without its trailing '/' characters; empty if nothing else is left
                var trimmed: CharSequence = ""
                // The scan moves back from the last character. The inner loop compares it with the
                // one-element set of '/' and leaves i3 at -1 only for a non-slash, and at that
                // point the prefix through i is kept. For example, "page//" stops at 'e' and keeps
                // "page". "///" never finds a non-slash, so trimmed stays empty and an empty Uri
                // is built.
                var i = str.length - 1
                if (i >= 0) {
                    while (true) {
                        var i2 = i - 1
                        val charAt = str.toCharArray()[i]
                        val cArr = charArrayOf('/')
                        var i3 = 0
                        while (true) {
                            if (i3 >= 1) {
                                i3 = -1
                                break
                            }
                            if (charAt == cArr[i3]) {
                                break
                            }
                            i3++
                        }
                        if (!(i3 >= 0)) {
                            trimmed = str.subSequence(0, i + 1)
                            break
                        }
                        // Reaching index 0 without meeting a non-slash ends the scan with trimmed
                        // still empty.
                        if (i2 < 0) {
                            break
                        } else {
                            i = i2
                        }
                    }
                }
                // Parsing and rebuilding start from the trimmed text, so query parameters are
                // added after any trailing slashes have been removed.
                val parse = Uri.parse(trimmed.toString())
                val buildUpon = parse.buildUpon()
                // This is a case-sensitive substring test on the whole url, so the parameter is
                // skipped whenever that text appears anywhere in it, not only as its own
                // parameter.
                if (!this.url.contains("isApp=1", false)) {
                    buildUpon.appendQueryParameter("isApp", "1")
                }
                // render_context=app is added only when the url does not contain that name and the
                // boolean resource check, called with true as its second argument, returns true.
                if (!this.url.contains("render_context", false)) {
                    val resourceModel = this.viewModel.resourceModel
                    if (resourceModel.getBooleanResource(R.bool.should_add_render_context_query_param_to_hyperlink, true)) {
                        buildUpon.appendQueryParameter("render_context", "app")
                    }
                }
                // as=18 is appended every time, with no check for an existing as parameter.
                buildUpon.appendQueryParameter("as", "18")
                val build = buildUpon.build()
                val link = build.toString()
                // Links without a scheme are opened as http
                val target = if (!link.startsWith("http://", false) && !link.startsWith("https://", false)) "http://$link" else link
                (performer as BaseActivity).startActivity(Intent("android.intent.action.VIEW", Uri.parse(target)))
                return Unit
            }
        }
    }
}
