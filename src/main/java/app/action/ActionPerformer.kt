package app.action

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import qd.DialogButton

/**
 * The screen that view-model events and callbacks act on: navigation by deep link, dialogs and
 * messages. BaseActivity implements it and runs the events of its view model on itself.
 */
interface ActionPerformer {

    fun finish()

    /** Opens the screen of a talkonline://screen/<name> deep link, with its query parameters. */
    fun openScreen(deepLink: String, params: Map<String, String>? = null)

    fun navigate(deepLink: String, params: Map<String, String>? = null) = openScreen(deepLink, params)

    fun toast(message: String?)

    fun showOkDialog(title: String?, message: String?)

    fun showError(title: String?, message: String?) = showOkDialog(title, message)

    fun showErrorSnackbar(message: String)

    fun showCustomDialog(title: String?, message: String?, negativeButton: DialogButton?, positiveButton: DialogButton?)

    fun startAppUpdateFlow(
        appUpdateManager: AppUpdateManager,
        appUpdateInfo: AppUpdateInfo,
        appUpdateType: Int,
        actionActivityResultCallback: (Int) -> Unit,
    )

    /** Goes on to the main screen with the profile submission left for later. */
    fun deferralSubmission()

    fun showErrorMessage(message: String?)

    fun showDialog(title: String?, message: String?, negativeButton: DialogButton?, positiveButton: DialogButton?) =
        showCustomDialog(title, message, negativeButton, positiveButton)

    companion object {
        @JvmStatic
        fun navigate(performer: ActionPerformer, deepLink: String) = performer.openScreen(deepLink)

        @JvmStatic
        fun openLink(performer: ActionPerformer, deepLink: String) = performer.openScreen(deepLink)
    }
}
