package widgets

import androidx.databinding.InverseBindingListener
import androidx.databinding.adapters.TextViewBindingAdapter
import app.ui.binding.ChangePasswordBinding
import app.ui.binding.InviteBinding
import app.ui.binding.InviteBindingImpl

/**
 * Binding inverse listener: a field went into its view model. 27: the confirmed password of the
 * NetID unlink form; 28 and 29: the invite link fields.
 */
class TrackCallbackHolder(val owner: Any?, val kind: Int) : InverseBindingListener {
    override fun onChange() {
        when (kind) {
            27 -> (owner as ChangePasswordBinding).let {
                it.viewModel?.subtitle?.set(TextViewBindingAdapter.getTextString(it.confirmPasswordInput))
            }
            28 -> (owner as InviteBindingImpl).let {
                it.item?.recruitmentUrl?.set(TextViewBindingAdapter.getTextString(it.inputField))
            }
            else -> (owner as InviteBinding).let {
                it.viewModel?.genericUrl?.set(TextViewBindingAdapter.getTextString(it.linkField))
            }
        }
    }
}
