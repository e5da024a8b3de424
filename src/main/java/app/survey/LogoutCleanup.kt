package app.survey

import kotlinx.coroutines.CoroutineScope

/**
 * The last step of a logout from the profile: the session is ended on the authentication model and
 * the login screen replaces every open screen.
 */
fun LogoutCleanup(viewModel: ProfileViewModel, continuation: Any?, kind: Int): suspend CoroutineScope.() -> Unit = {
    viewModel.getAuthModel().logout()
    viewModel.navigate("talkonline://screen/login_screen", mapOf("extra_flags" to "268468224"))
}
