/*
 * Maps actionId to one of many small callbacks used by reactive chains and screens. These include
 * error printers and loggers, selectors that read Product fields, and converters for panel lists,
 * offerwalls and scenario responses. Others are toolbar and result helpers, a red error snackbar,
 * and deep-link navigations, most of which also finish the current activity. p1 is cast to the
 * type each branch needs, and invoke returns whatever that branch yields.
 */
package app.survey

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.logging.Logger2
import app.panel.sync.OfferwallMapper
import app.ui.BaseActivity
import com.google.android.material.snackbar.Snackbar
import com.alvatix.isay.R
import com.fenlevio.core.entity.api.responses.SurveyScenarioResponse
import com.fenlevio.core.entity.domain.GrlOferwall
import com.fenlevio.core.entity.domain.Panel
import com.fenlevio.core.entity.domain.Product
import java.util.Locale

class ScreenActionHandler(val actionId: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (actionId) {
        0 -> {
            (p1 as Throwable).run {
                printStackTrace()
            }
        }
        1 -> {
            Logger2.logWarning()
        }
        2 -> {
            Logger2.logError()
        }
        3 -> {
            (p1 as Throwable).run {
                printStackTrace()
            }
        }
        // Opens the login screen without finishing the current activity, and passes the flags as a
        // string extra.
        4 -> {
            (p1 as BaseActivity).openDeepLink(
                "talkonline://screen/login_screen",
                mapOf("extra_flags" to "268468224")
            )
        }
        // Yields true whatever p1 is.
        5 -> {
            true
        }
        6 -> {
            Logger2.logError()
        }
        7 -> {
            (p1 as Throwable).run {
                printStackTrace()
            }
        }
        // Branches 8 and 9 are selectors that return a Product's category id and its sequence.
        8 -> {
            (p1 as Product).product_category_id
        }
        9 -> {
            (p1 as Product).sequence
        }
        10 -> {
            (p1 as Throwable?).run {
                toString()
                Logger2.logInfo()
            }
        }
        11 -> {
            (p1 as Throwable?).run {
                toString()
                Logger2.logInfo()
            }
        }
        12 -> {
            (p1 as Throwable).run {
                printStackTrace()
            }
        }
        // Shows the invalid-username message in a long red snackbar anchored on the first child of
        // the content view. That child must be a ViewGroup, or the cast throws. The text is white
        // and may wrap to five lines.
        13 -> {
            val activity = p1 as BaseActivity
            val message =
                activity.getResourceModel().getLabel(R.string.recover_password_error_forgot_username_is_invalid)
            Logger2.logWarning()
            Snackbar.make(
                activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup,
                message,
                Snackbar.LENGTH_LONG
            ).run {
                view.run {
                    setBackgroundColor(ContextCompat.getColor(activity, android.R.color.holo_red_dark))
                    setBackgroundColor(ContextCompat.getColor(activity, android.R.color.holo_red_dark))
                    findViewById<TextView>(R.id.snackbar_text).run {
                        setMaxLines(5)
                        setTextColor(Color.WHITE)
                    }
                }
                show()
            }
        }
        14 -> {
            (p1 as BaseActivity).openDeepLinkAndFinish(
                "talkonline://screen/main_screen",
                mapOf("navigateToRewards" to "true")
            )
        }
        15 -> {
            (p1 as BaseActivity).openDeepLinkAndFinish("talkonline://screen/main_screen", null)
        }
        16 -> {
            (p1 as BaseActivity).openDeepLinkAndFinish(
                "talkonline://screen/country_panel_selection",
                emptyMap()
            )
        }
        // Pairs the full panel list with the first panel whose countryCode equals the device
        // country in lowercase; for example, a locale country "DE" matches "de". The match is
        // case-sensitive, and an empty list or no match gives (list, null).
        17 -> {
            val data = p1 as List<Panel>
            data to data.find {
                it.countryCode == Locale.getDefault().country.lowercase(Locale.getDefault())
            }
        }
        18 -> {
            (p1 as BaseActivity).openDeepLinkAndFinish(
                "talkonline://screen/country_panel_selection",
                emptyMap()
            )
        }
        19 -> {
            OfferwallMapper.map(p1 as GrlOferwall)
        }
        // Branches 20 and 21 both wrap the scenario response as the pair (response, null).
        20 -> {
            (p1 as SurveyScenarioResponse) to null
        }
        21 -> {
            (p1 as SurveyScenarioResponse) to null
        }
        // Branches 22 and 23 both clear the toolbar title.
        22 -> {
            (p1 as BaseActivity).setToolbarTitle("")
        }
        23 -> {
            (p1 as BaseActivity).setToolbarTitle("")
        }
        // The result is set before finish, so that RESULT_OK with an empty Intent reaches the
        // caller when the activity closes.
        24 -> {
            val act = p1 as BaseActivity
            act.setResult(Activity.RESULT_OK, Intent())
            act.finish()
        }
        25 -> {
            Logger2.logError()
        }
        // Branches 26 and 28 and the else branch pass the same flags string, while branches 15 and
        // 27 pass no extras.
        26 -> {
            (p1 as BaseActivity).openDeepLinkAndFinish(
                "talkonline://screen/main_screen",
                mapOf("extra_flags" to "32768")
            )
        }
        27 -> {
            (p1 as BaseActivity).openDeepLinkAndFinish("talkonline://screen/main_screen", null)
        }
        28 -> {
            (p1 as BaseActivity).openDeepLinkAndFinish(
                "talkonline://screen/rewards_screen",
                mapOf("extra_flags" to "32768")
            )
        }
        else -> {
            (p1 as BaseActivity).openDeepLinkAndFinish(
                "talkonline://screen/profile_screen",
                mapOf("extra_flags" to "32768")
            )
        }
    }
}
