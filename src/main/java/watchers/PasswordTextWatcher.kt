package watchers

import android.content.Context
import androidx.databinding.InverseBindingListener
import androidx.databinding.adapters.TextViewBindingAdapter
import app.ui.binding.InviteBindingImpl
import app.ui.binding.InviteFragmentBinding
import app.ui.binding.LoginBinding
import app.ui.binding.PasswordRecoveryBinding
import inject.DelegateProvider

/**
 * Merged "kind" class. Kind 25: the component's provider of the application context (owner is the
 * application). The binding kinds (26 to 29, text watchers of the login, invite and password
 * recovery forms) are below; kind 6 is for its screen's issue to add.
 */
class PasswordTextWatcher(val owner: Any?, val kind: Int) : DelegateProvider<Any>, InverseBindingListener {
    override fun get(): Any = when (kind) {
        25 -> (owner as Context).applicationContext ?: owner
        else -> throw IllegalArgumentException("PasswordTextWatcher kind $kind is no provider")
    }

    /**
     * The binding kinds: the e-mail field of a form went into its view model. 26: the invite form;
     * 27: the invite form with the link; 28: the login form; 29: the password recovery form (its
     * input goes into the view model's password field). Kind 6 only carries its owner (a product view model) to the
     * category chips.
     */
    override fun onChange() {
        when (kind) {
            26 -> (owner as InviteFragmentBinding).let {
                it.viewModel?.username?.set(TextViewBindingAdapter.getTextString(it.email))
            }
            27 -> (owner as InviteBindingImpl).let {
                it.item?.emailField?.set(TextViewBindingAdapter.getTextString(it.mEmailInput))
            }
            28 -> (owner as LoginBinding).let { it.model?.email?.set(TextViewBindingAdapter.getTextString(it.textView2)) }
            29 -> (owner as PasswordRecoveryBinding).let { it.viewModel?.password?.set(TextViewBindingAdapter.getTextString(it.emailInput)) }
        }
    }
}
