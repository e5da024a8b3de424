/*
 * Opens the in-app web view for a given Uri through ProfileViewModel.navigate. actionId 0 tags the
 * view as profile editing. Any other value tags it as notification settings and adds a localized
 * toolbar title.
 */
package app.survey

import android.net.Uri
import com.alvatix.isay.R

class WebLinkActionHandler(
    val navigator: ProfileViewModel,
    val url: Uri,
    val actionId: Int
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any = when (actionId) {
        0 -> {
            navigator.navigate(
                "talkonline://screen/web_view_screen",
                mapOf("url" to "$url", "type" to "edit profile")
            )
        }
        else -> {
            // The Uri reaches the map as its string form through the template.
            navigator.navigate(
                "talkonline://screen/web_view_screen",
                mapOf(
                    "url" to "$url",
                    "type" to "notification settings",
                    "toolbar_title" to navigator.getResourceModel()
                        .getLabel(R.string.profile_account_consent_settings)
                )
            )
        }
    }
}
