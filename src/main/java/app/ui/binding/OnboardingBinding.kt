/*
 * Binds one onboarding page to an OnboardingItem. Six observed slots, five item fields plus the
 * item itself in slot 4, set bits 1 to 32 in dirtyFlags, and bit 64 requests the full initial
 * bind. setVariable registers the item and schedules a rebind, and executeBindings then copies
 * only the fields whose masks match into the text views, the image and the go button. Clicking the
 * button clears the first_start preference and posts a ResultHandler2 event to the parent
 * OnboardingViewModel.
 */
package app.ui.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import app.survey.OnboardingItem
import app.survey.OnboardingViewModel
import app.survey.ResultHandler2
import com.alvatix.isay.R.id as IdResources
import com.fenlevio.core.utils.BindingUtils
import androidx.databinding.generated.callback.OnClickListener

class OnboardingBinding(
    view: View?
) : SingleViewModelBinding(null, view, 6), OnClickListener.Listener {

    companion object {
        @JvmField
        val bindingIds = SparseIntArray().apply {
            // Gives text_and_image_layout index 8 in the array that mapBindings builds.
            put(IdResources.text_and_image_layout, 8)
        }
    }

    @JvmField
    val goClickListener = OnClickListener(this, 1)
    @JvmField
    var dirtyFlags: Long = -1L

    @JvmField
    val titleText: TextView
    @JvmField
    val descriptionText: TextView
    @JvmField
    val subtitleText: TextView
    @JvmField
    val imageView: ImageView
    @JvmField
    val captionText: TextView
    @JvmField
    val goButton: Button

    // Marks the dirty bit of the observed field that changed
    override fun onFieldChange(localFieldId: Int, sender: Any?, fieldId: Int): Boolean {
        val flagBit = when (localFieldId) {
            0 -> 1L
            1 -> 2L
            2 -> 4L
            3 -> 8L
            4 -> 16L
            5 -> 32L
            else -> return false
        }

        // Only the catch-all field id 0 dirties a slot; specific property ids return false.
        if (fieldId != 0) return false

        synchronized(this) {
            dirtyFlags = dirtyFlags or flagBit
        }
        return true
    }

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        // variableId is ignored and any value is cast to OnboardingItem; a null value clears the
        // registration in slot 4.
        val vm = value as OnboardingItem?
        updateRegistration(4, vm)
        viewModel = vm
        synchronized(this) { dirtyFlags = dirtyFlags or 16L }
        notifyChange()
        requestRebind()
        return true
    }

    override fun invalidateAll() {
        // Assigning 64 drops any pending field bits. No update is lost, because every mask in
        // executeBindings contains 0x40.
        synchronized(this) { dirtyFlags = 64L }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean = synchronized(this) { dirtyFlags != 0L }

    override fun executeBindings() {
        var points: Int
        var isVisible: Boolean
        var desc: String?
        var localDesc: String?
        var number: String?
        val currentFlags: Long

        synchronized(this) {
            currentFlags = dirtyFlags
            dirtyFlags = 0L
        }

        val vm = viewModel as OnboardingItem?

        if ((currentFlags and 0x7FL) != 0L) {
            isVisible = false
            number = null
            desc = null
            localDesc = null
            points = 0
        } else {
            isVisible = false
            number = null
            desc = null
            localDesc = null
            points = 0
        }

        // Each mask combines 64, 16 (item replaced) and one field bit, so 0x51 is 64+16+1 for
        // isButtonVisible. A numberText change sets 8, which matches only 0x58, so only titleText
        // is rewritten.
        if ((currentFlags and 0x51L) != 0L) {
            val field = vm?.isButtonVisible
            updateRegistration(0, field)
            isVisible = ViewDataBinding.safeUnbox(field?.get())
        }

        if ((currentFlags and 0x52L) != 0L) {
            val field = vm?.imagePointsRes
            updateRegistration(1, field)
            // safeUnbox yields 0 for a null value.
            points = ViewDataBinding.safeUnbox(field?.get())
        }

        if ((currentFlags and 0x54L) != 0L) {
            val field = vm?.imageDescription
            updateRegistration(2, field)
            localDesc = field?.get()
        }

        if ((currentFlags and 0x58L) != 0L) {
            val field = vm?.numberText
            updateRegistration(3, field)
            number = field?.get()
        }

        if ((currentFlags and 0x70L) != 0L) {
            val field = vm?.description
            updateRegistration(5, field)
            desc = field?.get()
        }

        if ((currentFlags and 0x58L) != 0L) {
            TextViewBindingAdapter.setText(titleText, number)
        }

        if ((currentFlags and 0x70L) != 0L) {
            TextViewBindingAdapter.setText(descriptionText, desc)
        }

        if ((currentFlags and 0x54L) != 0L) {
            // The same imageDescription value is shown in both subtitleText and captionText.
            TextViewBindingAdapter.setText(subtitleText, localDesc)
            TextViewBindingAdapter.setText(captionText, localDesc)
        }

        if ((currentFlags and 0x52L) != 0L) {
            BindingUtils.setImageBackgroundResource(imageView, points)
        }

        if ((currentFlags and 0x51L) != 0L) {
            goButton.visibility = BindingUtils.convertBoolToVisibility(isVisible)
        }

        if ((currentFlags and 0x40L) != 0L) {
            // The click listener and the translated button text are set only on the full bind.
            goButton.setOnClickListener(goClickListener)
            BindingUtils.setDynamicText(goButton, "onboarding_button_go")
        }
    }

    override fun _internalCallbackOnClick(sourceId: Int, callbackArg_0: View?) {
        val vm = viewModel as OnboardingItem? ?: return
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        vm.prefs.edit().putBoolean("first_start", false).apply()
        val flags = mapOf("extra_flags" to "32768")
        // The cast requires the item's parent to be an OnboardingViewModel; any other parent
        // throws ClassCastException.
        val host = vm.parent as OnboardingViewModel
        // The event goes to the parent's events stream rather than the item's, carrying the flags
        // map, the host, id 14 and false.
        host.events.onNext(ResultHandler2(flags, host, 14, false))
    }

    init {
        val bindings = ViewDataBinding.mapBindings(null, view, 9, null, bindingIds)
        val textAndImageLayout = bindings[8] as LinearLayout
        val rootLayout = bindings[0] as RelativeLayout
        // The root and each bound view have their tags cleared after mapping, and setRootTag then
        // marks the root for this binding.
        rootLayout.setTag(null)

        bindings[7]?.let {
            val rootConstraint = it as ConstraintLayout
        }

        titleText = bindings[1] as TextView
        descriptionText = bindings[2] as TextView
        subtitleText = bindings[3] as TextView
        imageView = bindings[4] as ImageView
        captionText = bindings[5] as TextView
        goButton = bindings[6] as Button

        titleText.setTag(null)
        descriptionText.setTag(null)
        subtitleText.setTag(null)
        imageView.setTag(null)
        captionText.setTag(null)
        goButton.setTag(null)

        setRootTag(view)
        // 64 alone forces the full first bind that requestRebind() schedules.
        synchronized(this) {
            dirtyFlags = 64L
        }
        requestRebind()
    }
}
