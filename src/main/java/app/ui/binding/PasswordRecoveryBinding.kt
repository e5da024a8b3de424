/*
 * Binds the password-recovery screen to a LoginViewModel2 through four observed slots: email, the
 * view model itself, password and isLoading. These map to bits 1, 2, 4 and 8, and bit 16 requests
 * the full bind. executeBindings puts the password value into emailInput's text, puts the email
 * value into its hint and drives the progress bar from isLoading. The send click trims that same
 * password value, checks it against the current login method, and then either calls the
 * password-reset service or emits a ScreenActionHandler event.
 */
package app.ui.binding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import app.data.AuthRepository
import app.flow.LoginMethod
import app.data.ActionConsumer
import app.survey.FunctionAdapter
import app.survey.LoginCallbacks
import app.survey.LoginViewModel2
import app.survey.ResponseMapper
import app.survey.ScreenActionHandler
import com.fenlevio.core.entity.api.requests.PasswordResetUsernameRequest
import com.fenlevio.core.utils.BindingUtils
import core.CoreApplication
import androidx.databinding.generated.callback.OnClickListener
import watchers.PasswordTextWatcher

class PasswordRecoveryBinding(
    rootView: View?
) : ViewDataBinding(null, rootView, 4), OnClickListener.Listener {

    @JvmField
    val sendClickListener = OnClickListener(this, 1)

    @JvmField
    val container: LinearLayout
    @JvmField
    val headerLayout: RelativeLayout
    @JvmField
    val callback = PasswordTextWatcher(this, 29)

    @JvmField
    var dirtyFlags: Long = -1L

    @JvmField
    var viewModel: LoginViewModel2? = null
    @JvmField
    val titleText: TextView
    @JvmField
    val emailInput: EditText
    @JvmField
    val sendButton: Button
    @JvmField
    val progressBar: ProgressBar

    // Marks the dirty bit of the observed field that changed
    override fun onFieldChange(localFieldId: Int, sender: Any?, fieldId: Int): Boolean {
        val flagBit = when (localFieldId) {
            0 -> 1L
            1 -> 2L
            2 -> 4L
            3 -> 8L
            else -> return false
        }

        // Only field id 0, the whole-object notification, marks a slot dirty.
        if (fieldId != 0) return false

        synchronized(this) {
            dirtyFlags = dirtyFlags or flagBit
        }
        return true
    }

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        setViewModel(value as LoginViewModel2?)
        return true
    }

    fun setViewModel(vm: LoginViewModel2?) {
        // Slot 1 watches the view model object itself, so its notifications set bit 2, and every
        // field mask contains bit 2.
        updateRegistration(1, vm)
        viewModel = vm
        synchronized(this) {
            dirtyFlags = dirtyFlags or 2L
        }
        notifyChange()
        requestRebind()
    }

    override fun invalidateAll() {
        // Assigning 16 alone is enough, because every block in executeBindings tests bit 16.
        synchronized(this) { dirtyFlags = 16L }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean = synchronized(this) { dirtyFlags != 0L }

    override fun executeBindings() {
        var email: String? = null
        var password: String? = null
        val currentFlags: Long
        var isLoading = false

        synchronized(this) {
            currentFlags = dirtyFlags
            dirtyFlags = 0L
        }

        val vm = viewModel
        if ((currentFlags and 0x1FL) != 0L) {
            // 0x13 is 16+2+1: the full bind, a new view model or an email change. In the same way,
            // 0x16 uses password's 4 and 0x1A uses isLoading's 8.
            val flagEmail = currentFlags and 0x13L
            if (flagEmail != 0L) {
                val field = vm?.email
                updateRegistration(0, field)
                email = field?.get()
            }

            if ((currentFlags and 0x16L) != 0L) {
                val field = vm?.password
                updateRegistration(2, field)
                password = field?.get()
            }

            if ((currentFlags and 0x1AL) != 0L) {
                val field = vm?.isLoading
                updateRegistration(3, field)
                // A null field or a null value leaves isLoading false.
                isLoading = field?.get() ?: false
            }
        }

        if ((currentFlags and 0x10L) != 0L) {
            BindingUtils.setDynamicText(titleText, "recover_password_label_title")

            TextViewBindingAdapter.setTextWatcher(emailInput, null, null, null, callback)

            sendButton.setOnClickListener(sendClickListener)
            BindingUtils.setDynamicText(sendButton, "recover_password_button_send")
        }

        if ((currentFlags and 0x16L) != 0L) {
            // The password field's value becomes the input's text; email only sets its hint.
            TextViewBindingAdapter.setText(emailInput, password)
        }

        if ((currentFlags and 0x13L) != 0L) {
            emailInput.hint = email
        }

        if ((currentFlags and 0x1AL) != 0L) {
            progressBar.visibility = BindingUtils.convertBoolToVisibility(isLoading)
        }
    }

    override fun _internalCallbackOnClick(sourceId: Int, callbackArg_0: View?) {
        val vm = viewModel ?: return
        // The click reads the password field shown in emailInput. A null value ends the click with
        // no effect, while an empty string after trim goes on to validation.
        val emailInput = (vm.password.get() as String?)?.trim() ?: return

        // The check depends on loginState. Any state other than Email or Phone accepts input
        // that passes either check.
        val isValidInput = when (vm.loginState) {
            LoginMethod.Email -> LoginMethod.isEmail(emailInput)
            LoginMethod.Phone -> LoginMethod.isPhone(emailInput)
            else -> LoginMethod.isEmail(emailInput) || LoginMethod.isPhone(emailInput)
        }

        if (isValidInput) {
            // Setting isLoading notifies slot 3, so the next rebind updates progressBar.
            vm.isLoading.set(true)
            val disposables = vm.disposables
            val authenticationModel = vm.authenticationModel
            val locale = vm.resourceModel.language
            val service = (authenticationModel as AuthRepository).service
            // The locale from vm.resourceModel.language goes into the request body and also as the
            // third argument. The response is mapped through FunctionAdapter id 14 and delivered
            // on vm.mainScheduler.
            val observable = service.passwordResetUsername(
                CoreApplication.CLIENT_UUID,
                PasswordResetUsernameRequest(emailInput, locale),
                locale
            )
                .map(FunctionAdapter(14, ResponseMapper(15)))
                .subscribeOn(vm.ioScheduler)
                .observeOn(vm.mainScheduler)
            // ActionConsumer routes success to LoginCallbacks id 2 and error to id 3, and the
            // subscription is kept in vm.disposables.
            disposables.add(
                observable.subscribe(
                    ActionConsumer(21, LoginCallbacks(vm, 2)),
                    ActionConsumer(22, LoginCallbacks(vm, 3))
                )
            )
        } else {
            // Input that fails validation sends no request and leaves isLoading unchanged; it only
            // emits ScreenActionHandler id 13.
            vm.events.onNext(ScreenActionHandler(13))
        }
    }

    init {
        // No id table is passed, so mapBindings fills the 7 slots from the layout's binding tags
        // alone.
        val bindings = ViewDataBinding.mapBindings(null, rootView, 7, null, null)
        container = bindings[1] as LinearLayout
        headerLayout = bindings[0] as RelativeLayout
        container.setTag(null)

        bindings[6]?.let {
            // Slot 6 may be null; when it is present it is handed to views.ViewUtils.bind.
            views.ViewUtils.bind(it as View)
        }

        titleText = bindings[2] as TextView
        emailInput = bindings[3] as EditText
        sendButton = bindings[4] as Button
        progressBar = bindings[5] as ProgressBar

        titleText.setTag(null)
        emailInput.setTag(null)
        sendButton.setTag(null)
        progressBar.setTag(null)
        headerLayout.setTag(null)
        setRootTag(rootView)

        synchronized(this) {
            // Initial full bind: 16 selects every block in executeBindings, and requestRebind
            // schedules that pass.
            dirtyFlags = 16L
        }
        requestRebind()
    }
}
