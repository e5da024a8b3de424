/*
 * Routes clicks from many different views through a single View.OnClickListener. The action code,
 * fixed when the listener is built, chooses a branch in onClick. Each branch casts target to the
 * type it expects, so pairing a code with the wrong target throws ClassCastException at click
 * time. Branches 5 and 7 run reactive calls on ioScheduler and deliver the results on
 * mainScheduler. Branch 6 saves the chosen panel and routes to registration. Any code other than 0
 * to 7 treats target as a no-argument function and calls it.
 */
package app.dispatch

import android.content.ClipData
import android.content.ClipboardManager
import android.net.Uri
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.RadioButton
import android.widget.Toast
import android.content.Context
import com.kochava.tracker.events.Events
import com.fenlevio.core.entity.domain.Panel
import com.fenlevio.core.ui.activities.InviteWithLinkActivity
import com.fenlevio.core.ui.activities.PasswordResetCodeActivity
import com.fenlevio.core.ui.activities.RegistrationCountrySelectionActivity
import com.fenlevio.core.ui.activities.UpdatePasswordActivity
import core.CoreApplication
import app.logging.log
import app.survey.AuthFlowHandler
import app.survey.PasswordResetAction
import app.survey.PasswordResetViewModel
import app.survey.PanelSelectionViewModel
import app.survey.StartViewModel

/**
 * target and action never change after construction, so one instance always runs the same branch
 * on every click.
 */
class OnClickDispatcher(
        val target: Any,
        val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 ->
                (target as AudioListeningItem).let {
                    // onInputCleared runs only after a non-null input has been cleared. When input
                    // is null, neither step happens.
                    it.input?.let { editText ->
                        editText.text?.clear()
                        it.onInputCleared()
                    }
                }
            1 ->
                (target as ProfileSurveyItem).submit()
            2 ->
                (target as PasswordToggleItem).let { item ->
                    item.passwordField?.let {
                        // Saves the cursor end before the transformation method is swapped, so the
                        // cursor can be put back afterwards. A value of -1 means there is no
                        // selection, and the guard below skips restoring it in that case.
                        val selection = it.selectionEnd
                        // A PasswordTransformationMethod means the text is currently masked, so
                        // setting the method to null shows it. Any other state, including null,
                        // gets the mask applied again.
                        if (item.passwordField?.transformationMethod is PasswordTransformationMethod) {
                            it.transformationMethod = null
                        } else {
                            it.transformationMethod = PasswordTransformationMethod.getInstance()
                        }
                        if (selection >= 0) {
                            it.setSelection(selection)
                        }
                        // Called only after the swap, so it sees the new masked or plain state.
                        item.refreshVisibility()
                    }
                }
            3 ->
                (target as SocialLoginHandler).handleClick()
            4 ->
                with(target as InviteWithLinkActivity) {
                    with(getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager) {
                        // Copies the link field's current text to the clipboard as plain text. The
                        // success toast below takes its text from resourceModel.
                        setPrimaryClip(ClipData.newPlainText("Invitation link", binding.linkField.text.toString()))
                    }
                    Toast.makeText(target, resourceModel.getLabel("invite_success_label_text"), Toast.LENGTH_SHORT).show()
                }
            5 ->
                with(target as PasswordResetCodeActivity) {
                    with(screenViewModel as PasswordResetViewModel) {
                        // This branch sets isLoading but never clears it. A successful result is
                        // passed to PasswordResetAction with code 1, and an error with code 2.
                        isLoading.set(true)
                        // Adding the subscription to disposables keeps it in the view model's
                        // container instead of leaving it untracked.
                        disposables.add(authenticationModel.passwordResetCodeVerification(token, code)
                                .subscribeOn(ioScheduler)
                                .observeOn(mainScheduler)
                                .subscribe({
                                    PasswordResetAction(this, 1).invoke(it)
                                }, {
                                    PasswordResetAction(this, 2).invoke(it)
                                }))
                    }
                }
            6 ->
                with(target as RegistrationCountrySelectionActivity) {
                    // When selected is already true, this path only saves the checked button's
                    // tag, and only if that tag is a Panel. There is no navigation and no finish.
                    // If no button is checked, the lookup can yield null, and the safe call then
                    // skips everything.
                    if ((screenViewModel as PanelSelectionViewModel).selected) {
                        binding.optionGroup.run {
                            findViewById<RadioButton>(checkedRadioButtonId)?.tag
                        }.let { tag ->
                            (if (tag is Panel) tag else null)?.apply {
                                if ((screenViewModel as PanelSelectionViewModel).selected) {
                                    (screenViewModel as PanelSelectionViewModel).savePanel(this)
                                }
                            }
                        }
                    } else {
                        // -1 is the id RadioGroup reports when nothing is checked, and that case
                        // falls through to the error snackbar.
                        if (binding.optionGroup.checkedRadioButtonId != -1) {
                            // The tracker event is sent only when CoreApplication has a
                            // trackingManager.
                            if (CoreApplication.trackingManager != null) {
                                Events.getInstance().send("INITIALIZATION")
                            }
                            binding.optionGroup.run {
                                // A button is known to be checked here, so this lookup is not
                                // null-guarded like the one above.
                                findViewById<RadioButton>(checkedRadioButtonId).tag
                            }.let { tag ->
                                (tag as? Panel)?.let { selectedPanel ->
                                    binding?.viewModel?.apply {
                                        // The panel is saved only when both binding and its
                                        // viewModel are non-null. The rest of the branch runs
                                        // either way.
                                        authentificationModel.savePanel(selectedPanel)
                                    }
                                    // A non-null locale code updates the resource language and the
                                    // app language. It then stores the splash_label text, read
                                    // after the language change, into userPreferences.
                                    selectedPanel.locale?.let {
                                        it.code?.also { l ->
                                            "User Locale Code: $l".log()
                                            resourceModel.setLanguage(l)
                                            setAppLanguage(l)
                                            userPreferences.edit()
                                                    .putString("splash_label", resourceModel.getLabel("splash_label"))
                                                    .apply()
                                        }
                                    }
                                    selectedPanel.locale?.let {
                                        // code_iso639_1 is handled separately from code, so either
                                        // one can be applied without the other.
                                        it.code_iso639_1?.also { l ->
                                            "User ISO Locale Code: $l".log()
                                            resourceModel.setUserIso(l)
                                        }
                                    }
                                    selectedPanel.let {

                                        if (it.defaultRegistrationSurveyUrl != null && it.defaultRegistrationSurveyUrl.isNotEmpty()) {
                                            val uriBuilder = Uri.parse(it.defaultRegistrationSurveyUrl).buildUpon()
                                            uriBuilder.appendQueryParameter("isApp", "1")
                                            uriBuilder.appendQueryParameter("as", "18")
                                            uriBuilder.appendQueryParameter("m_device", "mobile")
                                            uriBuilder.appendQueryParameter("m_medium", "android")

                                            if (CoreApplication.trackingManager != null) {
                                                uriBuilder.appendQueryParameter("m_source", "mobile")
                                                uriBuilder.appendQueryParameter("m_kochava_device_id", CoreApplication.trackingManager?.deviceIdString)
                                            }

                                            openDeepLink("talkonline://screen/web_view_screen", mapOf(
                                                    "url" to uriBuilder.build().toString(),
                                                    "type" to "registration"
                                            ))
                                        } else {
                                            // With no usable URL, the survey screen is opened
                                            // instead. Its uuid is passed as-is, even if it is
                                            // null.
                                            openDeepLink("talkonline://screen/survey_screen", mapOf(
                                                    "survey_uuid" to it.defaultRegistrationSurveyUuid,
                                                    "survey_type" to "REGISTER"
                                            ))
                                        }
                                    }
                                    // finish runs only when the checked tag is a Panel. Any other
                                    // tag leaves the activity open and does nothing.
                                    finish()
                                }
                            }
                        } else {
                            showErrorSnackbar("SELECTION ERROR!")
                        }
                    }
                }
            7 ->
                with(target as UpdatePasswordActivity) {
                    with(screenViewModel as StartViewModel) {
                        // The request is sent only when searchQuery equals subtitle. The !! throws
                        // if searchQuery is null.
                        if (searchQuery.get()!! == subtitle.get()) {
                            loading.set(true)
                            disposables.add(authModel.updatePassword(query, searchQuery.get()!!)
                                    .subscribeOn(ioScheduler)
                                    .observeOn(mainScheduler)
                                    .subscribe({
                                        // Success goes to AuthFlowHandler with code 0 and an error
                                        // with code 3, after loading has been set true.
                                        AuthFlowHandler(this, 0).invoke(it)
                                    }, {
                                        AuthFlowHandler(this, 3).invoke(it)
                                    }))
                        } else {
                            // On a mismatch, no request is made. Instead, an AuthFlowHandler with
                            // code 4 is pushed to events.
                            events.onNext(AuthFlowHandler(this, 4))
                        }
                    }
                }
            else ->
                (target as () -> Unit).invoke()
        }
    }
}
