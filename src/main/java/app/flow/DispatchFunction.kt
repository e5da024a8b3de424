/*
 * Binds a captured target to a case id so one ActionHandler class can tie many behaviours to a
 * specific object. On each invoke, the branch chosen by caseId combines target with the runtime
 * argument p1. The branches update views and activities, set view-model state, build localized
 * strings, and page survey invites as Observables. Case 11 and the else branch run a second
 * ActionHandler, such as CallbackFunction, with an activity, so handlers from both files chain
 * together. Both fields are fixed at construction, and a target or argument of the wrong type
 * throws at the branch's cast.
 */
package app.flow

import android.net.Uri
import android.util.Patterns
import android.view.LayoutInflater
import android.widget.RadioButton
import androidx.viewpager.widget.ViewPager
import app.common.WindowInsetsListenerFactory
import app.data.LocalizedStrings
import app.data.MappingFunction
import app.data.ResponseMapper
import app.data.SurveyRepository
import app.logging.Logger2
import app.survey.BaseStateViewModel
import app.survey.RecruitmentViewModel as StateViewModel
import app.ui.BaseActivity
import app.ui.CountrySelectionListener
import fragments.BaseViewModelFragment
import com.alvatix.isay.R
import com.fenlevio.core.entity.api.responses.PasswordResetResponse
import com.fenlevio.core.entity.api.responses.SurveyInvitesResponse
import com.fenlevio.core.entity.domain.Panel
import app.action.ActionPerformer as FrameworkInteractor
import com.fenlevio.core.ui.activities.PasswordResetCodeActivity
import com.fenlevio.core.ui.activities.RegistrationCountrySelectionActivity
import com.fenlevio.core.utils.BindingUtils
import app.survey.PasswordResetViewModel
import app.survey.PanelSelectionViewModel
import io.reactivex.Observable
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.regex.Pattern
import app.panel.sync.f1_2
import n5.a_2

class DispatchFunction(
    @JvmField val target: Any?,
    @JvmField val caseId: Int) : app.survey.ActionHandler {

    override fun invoke(p1: Any?): Any? {
        when(caseId) {
            0 -> {
                return BindingUtils.setViewPagerCurrentItem(target as ViewPager, p1 as Int)
            }
            1 -> {
                val viewModel = target as StateViewModel;
                val credentials = p1 as Pair<*, *>;
                var email = credentials.first as String;
                var pass = credentials.second as String;
                viewModel.isLoading.set(
                    if (!(Patterns.EMAIL_ADDRESS.matcher(email).matches() && pass.isNotEmpty()))
                        false
                    else true
                )
                return Unit
            }
            2 -> {
                val performer = target as FrameworkInteractor;
                val error = p1 as Throwable
                error.printStackTrace()
                Logger2.logDebug()
                (performer as BaseActivity).shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")
                return Unit
            }
            3 -> {
                val viewModel = target as BaseStateViewModel
                // A null p1 is passed through to hasError as null.
                viewModel.hasError.set(p1 as Boolean?)
                return Unit
            }
            4 -> {
                val error = target as Throwable
                // Here the error is the captured target and the activity arrives as p1. A null
                // message shows an empty snackbar text.
                p1 as FrameworkInteractor
                (p1 as BaseActivity).showErrorSnackbar(
                    error.message ?: ""
                )
                return Unit
            }
            5 -> {
                val response = target as PasswordResetResponse.SuccessResponse;
                // code_token must be non-null, or !! throws before any navigation happens.
                p1 as FrameworkInteractor;
                (p1 as BaseActivity).openDeepLinkAndFinish(
                    "talkonline://screen/password_reset_code_screen",
                    mapOf(
                        Pair("verification_code_token", response.code_token!!)
                    )
                )
                return Unit
            }
            6 -> {
                val uri = target as Uri
                p1 as FrameworkInteractor;
                (p1 as BaseActivity).openDeepLinkAndFinish(
                    "talkonline://screen/web_view_screen",
                    mapOf(
                        Pair("url", uri.toString())
                    )
                )
                return Unit
            }
            7 -> {
                val holder = target as f1_2;
                val value = p1 as a_2;
                // The value is stored before countDown, so a thread blocked in await on that latch
                // sees it once released.
                holder.b = value;
                (holder.d as CountDownLatch).countDown()
                return Unit
            }
            8 -> {
                // Follows the collection toString convention: an element that is the collection
                // itself prints as a placeholder, which avoids endless recursion. A null element
                // prints as "null".
                return if (p1 === target) "(this Collection)" else p1.toString()
            }
            9 -> {
                val strings = target as LocalizedStrings;
                val subMap = HashMap<Any?, Any?>();
                // data must be non-null or the !! throws. Only its "data" entry is read, and if
                // that entry is missing or not a map, translations becomes an empty map.
                var data = p1 as Map<String, Any?>?;
                Logger2.logDebug();
                // Process dictionary data to localized strings
                val dataSection = LinkedHashMap(data!!)["data"] as? Map<*, *>
                // Process main data section
                if (dataSection != null) {
                    for (sectionData in dataSection.values) {
                        // Sections that are not maps are skipped. Each group inside a section
                        // becomes one result entry, keyed by its converted name.
                        val section = sectionData as? Map<*, *>
                        if (section != null) {
                            val groupStringMap = HashMap<Any?, Any?>();
                            for ((k, v) in section) {
                                val key = k as String?
                                // Group keys are turned from camelCase into snake_case
                                val groupKey = key?.let {
                                    // Puts an underscore before each upper-case letter that
                                    // follows a character, then lower-cases the result. For
                                    // example, "loginScreen" becomes "login_screen". Matches do
                                    // not overlap, so "aBC" becomes "a_bc".
                                    Pattern.compile("(.)(\\p{Upper})").matcher(it).replaceAll("\$1_\$2")
                                        .lowercase(Locale.getDefault())
                                }
                                val values = v as Map<*, *>
                                val stringMap = HashMap<Any?, Any?>()
                                for ((k1, v1) in values) {
                                    val text = (v1 as String?)?.let {
                                        // Strips the "%@" and "% @" placeholders from every text.
                                        // A null text makes the !! below throw.
                                        it.replace("%@", "").replace("% @", "")
                                    }
                                    stringMap[k1] = text!!
                                }
                                groupStringMap[groupKey!!] = stringMap
                            }
                            // A group from a later section replaces a group of the same name from
                            // an earlier one.
                            subMap.putAll(groupStringMap)
                        }
                    }
                }

                strings.translations = subMap;
                return Unit
            }
            10 -> {
              val repository = target as SurveyRepository;
              p1 as SurveyInvitesResponse;
              val result : Observable<*>;
              // If the current page equals the last page, or both are null, this page is mapped
              // alone. Otherwise it is zipped with a fetch of the next page, e.g. page 2 of 5 also
              // requests page 3.
              if (p1.meta?.pagination?.current_page == p1.meta?.pagination?.total_pages) {
                  result = Observable.just(p1).map(MappingFunction(4, ResponseMapper(5)))
              } else {
                  // A null current_page here makes !! throw. WindowInsetsListenerFactory(13)
                  // combines the two zipped results.
                  result = Observable.zip(Observable.just(p1).map(MappingFunction(5, ResponseMapper(6))), repository.fetchProfileSurveyInvites(
                      (p1.meta?.pagination?.current_page!!) + 1), WindowInsetsListenerFactory(13));
              }
              return result
            }
            11 -> {
                val activity = target as BaseActivity;
                val process2Result = p1 as app.survey.ActionHandler;
                // Runs the given handler with this activity as its argument.
                process2Result.invoke(activity);
                return Unit
            }
            12 -> {
                val passwordCodeActivity = target as PasswordResetCodeActivity;
                val code = p1 as String;
                val screenViewModel = passwordCodeActivity.screenViewModel as PasswordResetViewModel
                screenViewModel.resetAction.invoke(code)
                return Unit
            }
            13 -> {
                val self = target as RegistrationCountrySelectionActivity;
                p1 as Pair<*, *>;
                val panels = p1.first as List<Panel>
                val selectedPanel = p1.second as Panel?
                val inflater = LayoutInflater.from(self)

                // Adds one radio button per panel in list order, storing the Panel as the button's
                // tag so it can be read back from the view. The listener is attached only after
                // the loop, so pre-checking a button does not trigger it.
                panels.forEach { panel ->
                    val radioButton = inflater.inflate(R.layout.item_radio_button, null) as RadioButton
                    radioButton.text = panel.public_country_name
                    radioButton.tag = panel
                    self.binding.optionGroup.addView(radioButton)
                    // A button is checked when its panel's name equals the selected panel's name.
                    // With no selected panel, only panels whose own name is null match.
                    radioButton.isChecked = (panel.name == selectedPanel?.name)

                    if (panel.name == selectedPanel?.name) {

                        val screenViewModel = self.screenViewModel as PanelSelectionViewModel
                        screenViewModel.disabledState.set(true)

                    }
                }

                // Set listener
                self.binding.optionGroup.setOnCheckedChangeListener(CountrySelectionListener(self))
                return Unit
            }
            else -> {
                // Handles any caseId outside 0 to 13: p1 runs with the fragment's activity. A
                // fragment without an activity makes the cast throw.
                val fragment = target as BaseViewModelFragment
                p1 as app.survey.ActionHandler
                p1.invoke(fragment.activity as FrameworkInteractor)
                return Unit
            }
        }
    }
}
