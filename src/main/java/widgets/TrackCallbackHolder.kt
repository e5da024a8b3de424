package widgets

import androidx.databinding.InverseBindingListener
import androidx.databinding.adapters.TextViewBindingAdapter
import app.ui.binding.InviteBinding
import app.ui.binding.InviteBindingImpl

/** Binding inverse listener: an invite link field went into its view model (kinds 28 and 29). */
class TrackCallbackHolder(val owner: Any?, val kind: Int) : InverseBindingListener {
    override fun onChange() {
        when (kind) {
            28 -> (owner as InviteBindingImpl).let {
                it.item?.recruitmentUrl?.set(TextViewBindingAdapter.getTextString(it.inputField))
            }
            else -> (owner as InviteBinding).let {
                it.viewModel?.genericUrl?.set(TextViewBindingAdapter.getTextString(it.linkField))
            }
        }
    }
}
