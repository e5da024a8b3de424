package app.survey

import app.action.ActionPerformer
import app.ui.BaseActivity

/** The getter-style accessors that the kind callbacks call on screens and view models. */
fun BaseActivity.getResourceModel() = resourceModel
fun SessionViewModel2.getResourceModel() = resourceModel
fun SplashViewModel.getResourceModel() = resourceModel
fun StartViewModel.getResourceModel() = resourceModel
fun AccountViewModel.getResourceModel() = resourceModel
fun AccountViewModel.getSharedPreferences() = sharedPreferences
val AccountViewModel.authTokenManager get() = routerModel
fun AccountViewModel.showScreenoutDialog(action: ActionPerformer) = AccountViewModel.showScreenoutDialog(this, action)
