/*
 * Turns a text and a numeric kind into a one-argument action on a BaseActivity. The kind picks one
 * of four effects: an error snackbar, a plain snackbar, setting the app language, or opening the
 * web-view deep link. Every call returns Unit.
 */
package app.survey

import android.net.Uri
import app.ui.BaseActivity

class ActorMessageAction(val text: String, val kind: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0,1 -> (o as app.ui.BaseActivity).showErrorSnackbar("ERROR: $text")
            2, 3, 4, 5, 7, 8, 9, 11, 12, 13, 14, 16, 17, 18, 20 -> (o as BaseActivity).setAppLanguage(text)
            6, 10 -> (o as BaseActivity).showErrorSnackbar(text)

            15 -> {
                // Kind 15 treats text as a URL and appends four fixed query parameters. It also
                // asks for navigation and pop to home. Kind 19 passes the text on unchanged.
                val uri =  Uri.parse(text)
                    .buildUpon()
                    .appendQueryParameter("isApp", "1")
                    .appendQueryParameter("as", "18")
                    .appendQueryParameter("m_device", "mobile")
                    .appendQueryParameter("m_medium", "android")
                    .build()

                (o as BaseActivity).openDeepLinkAndFinish("talkonline://screen/web_view_screen", mapOf("url" to uri.toString(), "navigateToHome" to "true", "popToHome" to "true"))
            }

            19 -> (o as BaseActivity).openDeepLinkAndFinish(
                "talkonline://screen/web_view_screen", mapOf("url" to text))

            else -> (o as BaseActivity).setAppLanguage(text)
        }
        return Unit
    }
}
