/*
 * Holds many callbacks for SurveyViewModel3 in one class and picks one by kind. They include error
 * and result handlers for network calls, dialog and snackbar builders that cast their argument to
 * BaseActivity, scenario loading (kind 12), and page changes for any other kind. Most result
 * handlers clear owner.isLoading and then push a follow-up SurveyActionHandler or ResultHandler2
 * onto owner.events. The follow-up kinds that expect an ActionPerformer then show the matching
 * dialog or snackbar. Kinds 11, 15, 19, 20 and 23 all show the same general error snackbar.
 */
package app.survey

import com.alvatix.isay.R
import com.fenlevio.core.entity.DialogConfiguration
import com.fenlevio.core.entity.api.datawrapper.SurveySubmitResponseData
import com.fenlevio.core.entity.api.responses.MeResponse
import com.fenlevio.core.entity.api.responses.PurchaseProductResponse
import com.fenlevio.core.entity.api.responses.RegisterPanelistResponse
import com.fenlevio.core.entity.api.responses.SurveyScenarioResponse
import com.fenlevio.core.entity.domain.ExistingAnswers
import com.fenlevio.core.entity.domain.SurveyPage as DomainSurveyPage
import app.action.ActionPerformer
import qd.DialogButton
import app.network.RetrofitException
import app.ui.BaseActivity
import app.ui.SurveyType

class SurveyActionHandler(
    private val owner: SurveyViewModel3,
    private val kind: Int
) : ActionHandler {
    /**
     * p1 is cast to the type each kind expects without a check, so a wrong argument throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val error = p1 as Throwable
                owner.isLoading.set(false)
                owner.handleError(error)
            }
            1 -> {
                val performer = p1 as ActionPerformer

                // The title, message and button text come straight from the owner's target fields,
                // not from translated strings. Only a negative button is configured.
                val configuration = DialogConfiguration().apply {
                    title = owner.targetCode
                    message = owner.targetValue

                    // Cancel button
                    negBtnText = owner.targetName
                    negBtnAction = SurveyViewModelAction(owner, 0)
                }
                (performer as BaseActivity).showConfiguredDialog(configuration)
            }
            2 -> {
                val res = p1 as RegisterPanelistResponse
                owner.isLoading.set(false)
                // The email answer is stored through toString(), so a missing answer is saved as
                // the text "null".
                owner.preferences.edit().putString("presaved_email", owner.answers["email"].toString()).apply()
                // Queues kind 18, the registration success dialog.
                owner.events.onNext(SurveyActionHandler(owner, 18))
            }
            3 -> {
                val isLoading = p1 as Boolean
                // The navigation buttons are enabled while nothing loads.
                owner.buttonsEnabled.set(!isLoading)
            }
            4 -> {
                val error = p1 as Throwable
                owner.isLoading.set(false)
                if (error is RetrofitException) {
                    val response = error.getErrorBodyAs(SurveySubmitResponseData::class.java)
                    // The flag defaults to true when the resource is absent. When it is on, the
                    // server message is followed by a newline; when it is off, msg is empty.
                    val msg = if (owner.resourceModel.getBooleanResource(R.bool.show_could_not_create_new_panelist_error, true)) {
                        "${response.error?.message}\n"
                    } else {
                        ""
                    }
                    owner.events.onNext(ResultHandler2(22, msg, response))
                } else {
                    // Errors that are not a RetrofitException have no parsable body and fall back
                    // to kind 19's generic snackbar.
                    owner.events.onNext(SurveyActionHandler(owner, 19))
                }
            }
            5 -> {
                val fetchOnboarding = p1 as Boolean
                owner.isLoading.set(false)
                // If skipping is not allowed, kind 13 shows a plain success dialog. Otherwise kind
                // 14 shows one whose yes button runs InteractorAction(performer, 0).
                if (!owner.allowSkip) {
                    owner.events.onNext(SurveyActionHandler(owner, 13))
                } else {
                    owner.events.onNext(SurveyActionHandler(owner, 14))
                }
            }
            6 -> {
                val error = p1 as Throwable
                owner.isLoading.set(false)
                owner.events.onNext(SurveyActionHandler(owner, 20))
            }
            7 -> {
                val response = p1 as SurveySubmitResponseData
                owner.isLoading.set(false)
                // The follow-up action is chosen now but only runs through ResultHandler2 21 after
                // the user fetch succeeds.
                val followUp = if (owner.allowSkip) SurveyViewModelAction(owner, 1) else SurveyViewModelAction(owner, 2)
                val disposables = owner.disposables
                // After a successful submit, the user is fetched again on the IO scheduler and
                // observed on the main scheduler. A failure goes to kind 17. The subscription is
                // kept in owner.disposables.
                val observable = owner.authentificationModel.fetchUser()
                    .subscribeOn(owner.ioScheduler)
                    .observeOn(owner.mainScheduler)
                disposables.add(
                    observable.subscribe(
                        ConsumerAdapter(25, ResultHandler2(21, owner, followUp)),
                        ConsumerAdapter(26, SurveyActionHandler(owner, 17))
                    )
                )
            }
            8 -> {
                val error = p1 as Throwable
                owner.isLoading.set(false)
                if (error is RetrofitException) {
                    val response = error.getErrorBodyAs(SurveySubmitResponseData::class.java)
                    // For a server-side failure, the parsed submit response goes to ResultHandler2
                    // 19. Any other error gets the kind 11 snackbar.
                    owner.events.onNext(ResultHandler2(19, response, owner))
                } else {
                    owner.events.onNext(SurveyActionHandler(owner, 11))
                }
            }
            9 -> {
                val forceRefreshSession = p1 as Boolean
                owner.isLoading.set(false)
                // Queues kind 16, the purchase success dialog.
                owner.events.onNext(SurveyActionHandler(owner, 16))
            }
            10 -> {
                val error = p1 as Throwable
                owner.isLoading.set(false)
                if (error is RetrofitException) {
                    // The error body is parsed as a purchase response. Non-Retrofit errors fall
                    // back to kind 15.
                    val response = error.getErrorBodyAs(PurchaseProductResponse::class.java)
                    owner.events.onNext(ResultHandler2(20, response, owner))
                } else {
                    owner.events.onNext(SurveyActionHandler(owner, 15))
                }
            }
            11 -> {
                val performer = p1 as ActionPerformer
                val msg = owner.resourceModel.translate("general_error_label_general")
                (performer as BaseActivity).showErrorSnackbar(msg)
            }
            12 -> {
                @Suppress("UNCHECKED_CAST")
                val pair = p1 as Pair<SurveyScenarioResponse, ExistingAnswers?>

                val mode = owner.mode
                val savedPages = owner.renderedPages
                val events = owner.events

                // Profile question mode uses the translated profile title and screen action 22.
                // Every other mode uses the scenario title, or "d" if it is null, and screen
                // action 23.
                if (mode == SurveyType.PROFILE_QUESTION) {
                    owner.headerText.set(owner.resourceModel.translate("profile_navbar_title"))
                    events.onNext(ScreenActionHandler(22))

                } else {
                    owner.headerText.set(pair.first.title ?: "d")

                    events.onNext(ScreenActionHandler(23))
                }

                // Convert network pages to domain model (just a type wrap)
                val incomingPages = pair.first.pages
                // Only pages explicitly marked invisible are dropped; a null visible flag counts
                // as visible.
                val filteredPages = incomingPages.filter { it.visible ?: true }
                val sortedNetworkPages = filteredPages.sortedWith(ItemComparator(1))

                // Each sorted network page is wrapped as a domain page, keeping the sorted order.
                val pages: ArrayList<DomainSurveyPage> = ArrayList()
                for (`obj` in sortedNetworkPages) {
                    pages.add(DomainSurveyPage(`obj`))
                }
                owner.pages = pages

                // Saved answers and comments replace the owner's maps with copies. Without saved
                // answers, the owner keeps whatever maps it already held.
                if (pair.second != null) {
                    owner.answers = HashMap(pair.second!!.answers)
                    owner.pendingPayloads = HashMap<String, Map<String, Any>>(pair.second!!.comments)
                }

                // An already rendered first page is reused. Only when none exists are items built
                // for page 0.
                owner.questionItems = if (savedPages.isNotEmpty()) savedPages.get(0) else owner.createPageItems(0)
                // On the first page progress is always 0, whatever the page count. An empty page
                // list also shows 0.
                owner.progress.set(0)
                owner.subtitle.set("0%")

                // In PROFILE mode, a checkbox question whose saved answer is a single String gets
                // it wrapped in a list before tokens are replaced. For example, "a" becomes ["a"].
                // Every item then sees the current answers.
                for (i in owner.questionItems) {
                    if (mode == SurveyType.PROFILE) {
                        val rawAnswer = owner.answers[i.question.code]

                        if (i is CheckboxSurveyQuestion && rawAnswer is String) {
                            owner.answers[i.question.code] = listOf(rawAnswer)
                        }
                        i.replaceTokens(owner.answers, owner.pendingPayloads)
                    }
                    i.onAnswersChanged(owner.answers)
                }

                // The first page is selected before the visible items and navigation state are
                // refreshed.
                owner.selectedIndex = 0
                owner.refreshVisibleItems()
                owner.isLoading.set(false)

                // Update navigation state for first page
                owner.updateNavigationState()
            }
            13 -> {
                val performer = p1 as ActionPerformer
                val title = owner.resourceModel.translate("survey_success_submit_profile_title")
                val message = owner.resourceModel.translate("survey_success_submit_profile_message")
                (performer as BaseActivity).showSimpleDialog(title, message)
            }
            14 -> {
                val performer = p1 as ActionPerformer
                val title = owner.resourceModel.translate("survey_success_submit_profile_title")
                val message = owner.resourceModel.translate("survey_success_submit_profile_message")
                // The dialog has only a yes button, which runs InteractorAction(performer, 0). The
                // second button is passed as null.
                val buttonYes = DialogButton(owner.resourceModel.translate("general_label_yes"), InteractorAction(performer, 0))
                (performer as BaseActivity).showCustomDialog(title, message, buttonYes, null)
            }
            15 -> {
                val performer = p1 as ActionPerformer
                val msg = owner.resourceModel.translate("general_error_label_general")
                (performer as BaseActivity).showErrorSnackbar(msg)
            }
            16 -> {
                val performer = p1 as ActionPerformer
                val title = owner.resourceModel.translate("product_purchase_alert_success_title")
                val message = owner.resourceModel.translate("product_purchase_alert_success_description")
                (performer as BaseActivity).showSimpleDialog(title, message)
            }
            17 -> {
                val error = p1 as Throwable
                owner.isLoading.set(false)
                if (error is RetrofitException) {
                    // The error body is parsed as the user response for ResultHandler2 24. Other
                    // errors get the kind 23 snackbar.
                    val response = error.getErrorBodyAs(MeResponse::class.java)
                    owner.events.onNext(ResultHandler2(24, response, owner))
                } else {
                    owner.events.onNext(SurveyActionHandler(owner, 23))
                }
            }
            18 -> {
                val performer = p1 as ActionPerformer
                val title = owner.resourceModel.translate("survey_success_registration_title")
                val message = owner.resourceModel.translate("survey_success_registration_message")
                (performer as BaseActivity).showSimpleDialog(title, message)
            }
            19 -> {
                val performer = p1 as ActionPerformer
                val msg = owner.resourceModel.translate("general_error_label_general")
                (performer as BaseActivity).showErrorSnackbar(msg)
            }
            20 -> {
                val performer = p1 as ActionPerformer
                val msg = owner.resourceModel.translate("general_error_label_general")
                (performer as BaseActivity).showErrorSnackbar(msg)
            }
            21 -> {
                val performer = p1 as ActionPerformer
                val configuration = DialogConfiguration().apply {
                    title = owner.resourceModel.translate("survey_success_submit_profile_title")
                    message = owner.resourceModel.translate("survey_success_submit_profile_message")
                    posBtnText = owner.resourceModel.translate("general_label_ok")
                    // The OK button runs InteractorAction(performer, 1).
                    posBtnAction = InteractorAction(performer, 1)
                }
                (performer as BaseActivity).showConfiguredDialog(configuration)
            }
            22 -> {
                val performer = p1 as ActionPerformer
                val title = owner.resourceModel.translate("survey_success_submit_external_title")
                val message = owner.resourceModel.translate("survey_success_submit_external_message")
                (performer as BaseActivity).showSimpleDialog(title, message)
            }
            23 -> {
                val performer = p1 as ActionPerformer
                val msg = owner.resourceModel.translate("general_error_label_general")
                (performer as BaseActivity).showErrorSnackbar(msg)
            }
            24 -> {
                val error = p1 as Throwable
                owner.isLoading.set(false)
                // Kind 24 does the same as kind 0.
                owner.handleError(error)
            }
            else -> {
                // For any kind not matched above, p1 is the index of the page being requested.
                val page = p1 as Int
                val isLoading = owner.isLoading
                val pageIndex = owner.currentPage
                val savedPages = owner.renderedPages
                // Loading is cleared further down only when the page has a visible question. The
                // skip and submit paths leave it true.
                isLoading.set(true)
                // The integer division happens first. With 3 pages and page 2, that is 100 / 3 =
                // 33, times 2 = 66.
                owner.progress.set(100 / owner.pages.size * page)
                owner.subtitle.set("${100 / owner.pages.size * page}%")
                if (owner.isValidIndex(page)) {
                    // A page index already present in renderedPages reuses those items; a higher
                    // index builds new ones.
                    val items = if (page >= savedPages.size) owner.createPageItems(page) else savedPages[page]
                    owner.questionItems = items
                    // This is the same checkbox answer normalisation and token replacement as in
                    // kind 12, applied to the requested page.
                    for (i in items) {
                        if (owner.mode == SurveyType.PROFILE) {
                            val rawAnswer = owner.answers[i.question.code]

                            if (i is CheckboxSurveyQuestion && rawAnswer is String) {
                                owner.answers[i.question.code] = listOf(rawAnswer)
                            }
                            i.replaceTokens(owner.answers, owner.pendingPayloads)
                        }
                        i.onAnswersChanged(owner.answers)
                    }
                    // selectedIndex is updated only after navigation state is refreshed for a
                    // shown page.
                    if (owner.questionItems.any { it.visible.get() }) {
                        owner.refreshVisibleItems()
                        isLoading.set(false)
                        owner.updateNavigationState()
                        owner.selectedIndex = page
                    } else {
                        // Page has no visible question: skip it in the direction of travel
                        val movingForward = page - (owner.selectedIndex ?: 0) > 0
                        owner.selectedIndex = page
                        // Page 0 always skips forward, since there is no page before it.
                        if (movingForward || page == 0) {
                            pageIndex.set(page + 1)
                        } else {
                            pageIndex.set(page - 1)
                        }
                    }
                } else if (page == owner.pages.size) {
                    owner.submit()
                }
            }
        }
    }
}
