package app.ui.binding

import androidx.databinding.InverseBindingListener
import androidx.databinding.adapters.TextViewBindingAdapter
import app.logging.Logger2
import app.survey.AudioListeningViewModel
import app.survey.DropdownQuestionViewModel
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult

/**
 * Merged "kind" class. Kind 21: the result of the Facebook login started from the login screen
 * (owner is that screen). No backend call takes a Facebook login, so each outcome is only logged.
 * Kinds 0 to 2 are two-way binding listeners: the view's value goes back into its view-model field
 * (0: the audio-listening switch, 1: the dropdown's "other" text, 2: the password confirmation).
 */
class RequestFactory(val owner: Any?, val kind: Int) : FacebookCallback<LoginResult>, InverseBindingListener {

    override fun onChange() {
        when (kind) {
            0 -> (owner as SurveyToggleBinding).run {
                (viewModel as? AudioListeningViewModel)?.isActive?.set(toggleSwitch.isChecked)
            }
            1 -> (owner as ProductCardBinding).run {
                (bindingTarget as? DropdownQuestionViewModel)?.otherText?.set(TextViewBindingAdapter.getTextString(rootImage as android.widget.TextView))
            }
            2 -> (owner as PasswordFormBinding).run {
                viewModel?.confirmationText?.set(TextViewBindingAdapter.getTextString(confirmInput))
            }
        }
    }

    override fun onSuccess(result: LoginResult) {
        Logger2.logInfo()
    }

    override fun onCancel() {
        Logger2.logInfo()
    }

    override fun onError(error: FacebookException) {
        Logger2.logError()
    }
}
