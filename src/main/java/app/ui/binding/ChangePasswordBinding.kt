/*
 * Binds a two-field password form to a ConnectionViewModel. Each observed view-model field owns
 * one bit in dirtyFlags, and executeBindings copies only the fields whose bits are set into the
 * views. setViewModel and onFieldChange set bits and schedule a rebind. The initial bind and
 * invalidateAll use bit 32, which also installs the click listener, the text watchers and the
 * dynamic texts. The view model's title fills newPasswordInput and its subtitle fills
 * confirmPasswordInput, and the confirm click compares those two values before starting the unlink
 * request.
 */
package app.ui.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import androidx.lifecycle.z0_2
import app.data.AuthRepository
import app.survey.SwitchConsumer as ActionSubscriber
import app.survey.ConnectionViewModel
import app.survey.PasswordUpdateCallback
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.alvatix.isay.R.id as IdResources
import com.fenlevio.core.utils.BindingUtils
import widgets.TrackCallbackHolder
import androidx.databinding.generated.callback.OnClickListener
import app.logging.Logger2

class ChangePasswordBinding private constructor(
    root: View?,
    bindings: Array<Any?>
) : ButtonBaseBinding(
    root,
    bindings[4] as Button
), OnClickListener.Listener {

    /**
     * mapBindings collects 9 views, filling slots 7 and 8 from the ids in bindingIds; slot 4 is
     * passed to the superclass as its button.
     */
    constructor(root: View?) : this(root, ViewDataBinding.mapBindings(null, root, 9, null, bindingIds))

    companion object {
        @JvmField
        val bindingIds = SparseIntArray().apply {
            put(IdResources.passwordLayout, 7)
            put(IdResources.confirmPasswordLayout, 8)
        }
    }

    @JvmField
    val confirmClickListener = OnClickListener(this, 1)
    @JvmField
    val newPasswordWatcher = z0_2(this, 15)
    @JvmField
    val confirmPasswordWatcher = TrackCallbackHolder(this, 27)

    @JvmField
    var dirtyFlags: Long = -1L

    @JvmField
    val infoText: TextView
    @JvmField
    val newPasswordInput: TextInputEditText
    @JvmField
    val confirmPasswordInput: TextInputEditText
    @JvmField
    val progressBar: ProgressBar

    override fun onFieldChange(localFieldId: Int, sender: Any?, fieldId: Int): Boolean {
        val flagBit = when (localFieldId) {
            0 -> 1L     // subtitle (description)
            1 -> 2L     // isEnabled
            2 -> 4L     // title
            3 -> 8L     // ViewModel root
            4 -> 16L    // isLoading
            else -> return false
        }

        // Only whole-object notifications, field id 0, mark a slot dirty; property-specific ids
        // are reported as unhandled.
        if (fieldId != 0) return false

        synchronized(this) {
            dirtyFlags = dirtyFlags or flagBit
        }
        return true
    }

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        // variableId is not checked, so any variable is taken as the view model and cast to
        // ConnectionViewModel.
        setViewModel(value as ConnectionViewModel?)
        return true
    }

    override fun setViewModel(vm: ConnectionViewModel?) {
        // Registering slot 3 makes notifications from the view model object arrive in
        // onFieldChange as localFieldId 3, which sets bit 8, and every field mask contains bit 8.
        updateRegistration(3, vm)
        viewModel = vm
        synchronized(this) {
            dirtyFlags = dirtyFlags or 8L
        }
        notifyChange()
        requestRebind()
    }

    override fun invalidateAll() {
        // Assigns rather than ORs; bit 32 alone already selects every block in executeBindings,
        // because each mask contains 0x20.
        synchronized(this) { dirtyFlags = 32L }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean = synchronized(this) { dirtyFlags != 0L }

    override fun executeBindings() {
        val currentFlags: Long
        var title: String? = null
        var subtitle: String? = null
        var isEnabled = false
        var isLoading = false

        synchronized(this) {
            // Flags are read and cleared under the lock, so bits that onFieldChange sets after
            // this point stay pending for the next rebind.
            currentFlags = dirtyFlags
            dirtyFlags = 0L
        }

        val vm = viewModel as ConnectionViewModel?
        if ((currentFlags and 0x3FL) != 0L) {
            // Each mask is bit 32 plus bit 8 (view model replaced) plus the field's own bit. For
            // example, an isEnabled change sets 2: 2 and 0x2A is nonzero while 2 and 0x29 is zero,
            // so only isEnabled is read and only button.isEnabled is refreshed.
            if ((currentFlags and 0x29L) != 0L) {
                val field = vm?.subtitle
                // Re-registering on each pass moves the listener to the current view model's
                // field, or clears it when vm is null.
                updateRegistration(0, field)
                subtitle = field?.get()
            }

            if ((currentFlags and 0x2AL) != 0L) {
                val field = vm?.isEnabled
                updateRegistration(1, field)
                // safeUnbox turns a null Boolean, for example when vm is null, into false.
                isEnabled = ViewDataBinding.safeUnbox(field?.get())
            }

            if ((currentFlags and 0x2CL) != 0L) {
                val field = vm?.title
                updateRegistration(2, field)
                title = field?.get()
            }

            if ((currentFlags and 0x38L) != 0L) {
                val field = vm?.isLoading
                updateRegistration(4, field)
                isLoading = ViewDataBinding.safeUnbox(field?.get())
            }
        }

        if ((currentFlags and 0x2AL) != 0L) {
            button.isEnabled = isEnabled
        }

        if ((currentFlags and 0x20L) != 0L) {
            // The listener, the watchers and the translated labels are set only on the full bind,
            // not on field changes.
            button.setOnClickListener(confirmClickListener)
            BindingUtils.setDynamicText(button, "disconnect_netid_set_password_button_confirm")
            BindingUtils.setDynamicText(infoText, "disconnect_netid_label_info")
            BindingUtils.setDynamicHintForTextInputEditText(newPasswordInput, "changepassword_label_newpassword")

            TextViewBindingAdapter.setTextWatcher(newPasswordInput, null, null, null, newPasswordWatcher)

            BindingUtils.setDynamicHintForTextInputEditText(confirmPasswordInput, "changepassword_label_retypepassword")

            TextViewBindingAdapter.setTextWatcher(confirmPasswordInput, null, null, null, confirmPasswordWatcher)
        }

        if ((currentFlags and 0x2CL) != 0L) {
            // title feeds the first password field and subtitle feeds the confirmation field
            // below; the click handler compares these same two values.
            TextViewBindingAdapter.setText(newPasswordInput, title)
        }

        if ((currentFlags and 0x29L) != 0L) {
            TextViewBindingAdapter.setText(confirmPasswordInput, subtitle)
        }

        if ((currentFlags and 0x38L) != 0L) {
            progressBar.visibility = BindingUtils.convertBoolToVisibility(isLoading)
        }
    }

    override fun _internalCallbackOnClick(sourceId: Int, callbackArg_0: View?) {
        val vm = viewModel ?: return

        Logger2.log()

        // A match starts the request; a mismatch instead emits PasswordUpdateCallback id 4 on
        // vm.events.
        if (vm.title.get() == vm.subtitle.get()) {
            vm.isLoading.set(true)

            (vm.query)?.let {
                // The request runs on vm.ioScheduler, is delivered on vm.mainScheduler and is kept
                // in vm.disposables; success goes to PasswordUpdateCallback id 2 and error to id
                // 3.
                val disposables = vm.disposables
                val authenticationModel = vm.authenticationModel
                val observable = (authenticationModel as AuthRepository)
                    .unlinkExternalAuth(it, vm.title.get() as String?)
                    .subscribeOn(vm.ioScheduler)
                    .observeOn(vm.mainScheduler)
                disposables.add(
                    observable.subscribe(
                        ActionSubscriber(20, PasswordUpdateCallback(vm, 2)),
                        ActionSubscriber(21, PasswordUpdateCallback(vm, 3))
                    )
                )
            }
        } else {
            vm.events.onNext(PasswordUpdateCallback(vm, 4))
        }
    }

    init {
        button.setTag(null) // from SuperClass
        val container = bindings[0] as LinearLayoutCompat
        val confirmPasswordLayout = bindings[8] as TextInputLayout
        val passwordLayout = bindings[7] as TextInputLayout
        // Slot 6 may be null; when it is present it is handed to views.ViewUtils.bind.
        bindings[6]?.let {
            views.ViewUtils.bind(it as View)
        }

        container.setTag(null)
        infoText = bindings[1] as TextView
        newPasswordInput = bindings[2] as TextInputEditText
        confirmPasswordInput = bindings[3] as TextInputEditText
        progressBar = bindings[5] as ProgressBar

        infoText.setTag(null)
        newPasswordInput.setTag(null)
        confirmPasswordInput.setTag(null)
        progressBar.setTag(null)
        setRootTag(root)

        synchronized(this) {
            // Initial full bind; requestRebind schedules executeBindings instead of running it
            // here.
            dirtyFlags = 32L
        }
        requestRebind()
    }
}
