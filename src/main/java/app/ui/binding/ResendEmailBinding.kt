/*
 * Binds a resend-confirmation-email form to an EmailViewModel: the model's email fills the input,
 * isValid enables the button and isLoading shows the progress bar. Setting the model, or a change
 * in one of its observable fields, sets a bit in dirtyFlags and requests a rebind. executeBindings
 * takes and clears those bits under the lock and updates only the views whose masks they hit.
 * Static texts, the hint, the click listener and the text watcher are applied once under the init
 * bit 0x10. A button click marks the model as loading and, when an email is present, sends the
 * confirmation request and hands the result to the model's handlers.
 */
package app.ui.binding

import androidx.databinding.adapters.TextViewBindingAdapter
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.ObservableField
import androidx.databinding.ViewDataBinding
import app.data.MappingFunction
import app.data.ResponseMapper
import app.data.ActionConsumer
import app.survey.EmailViewModel
import app.survey.ResendEmailHandler
import com.fenlevio.core.entity.api.requests.SendConfirmEmailRequest
import com.fenlevio.core.utils.BindingUtils
import core.CoreApplication
import androidx.databinding.generated.callback.OnClickListener
import views.ViewUtils

/**
 * The 4 passed to the super constructor is the number of observable slots, 0 to 3.
 */
class ResendEmailBinding(view: View) : ViewDataBinding(null, view, 4), OnClickListener.Listener {
    var dirtyFlags: Long
    @JvmField
    var viewModel: EmailViewModel? = null
    val clickListener: OnClickListener
    /**
     * Passed to the text watcher setter in the attribute-change slot, so edits in the email input
     * are reported through it.
     */
    val emailTextWatcher: TaggedAdapter
    val resendButton: Button
    val titleView: TextView
    val emailLabelView: TextView
    val emailInput: EditText
    val progressBar: ProgressBar

    init {
        dirtyFlags = 0L
        // Seven views are mapped: index 0 is the root layout, 1 to 5 are the widgets and 6 is the
        // included layout.
        val bindings = ViewDataBinding.mapBindings(null, view, 7, null, null)
        resendButton = bindings[4] as Button
        emailTextWatcher = TaggedAdapter(this, 0)
        dirtyFlags = -1L
        resendButton.setTag(null as Any?)
        // Slot 6 holds an optional included layout.
        val includedView = bindings[6]
        if (includedView != null) {
            ViewUtils.bind(includedView as View)
        }
        (bindings[0] as LinearLayout).setTag(null as Any?)
        titleView = bindings[1] as TextView
        titleView.setTag(null as Any?)
        emailLabelView = bindings[2] as TextView
        emailLabelView.setTag(null as Any?)
        emailInput = bindings[3] as EditText
        emailInput.setTag(null as Any?)
        progressBar = bindings[5] as ProgressBar
        progressBar.setTag(null as Any?)
        setRootTag(view)
        clickListener = OnClickListener(this, 1)
        // Only the init bit remains, so the first pass reads all fields and applies the one-time
        // setup.
        synchronized(this) { dirtyFlags = 16L }
        requestRebind()
    }

    override fun invalidateAll() {
        // Resets to the init bit alone, which every mask below includes, so the next pass redoes
        // everything.
        synchronized(this) { dirtyFlags = 16L }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return if (dirtyFlags != 0L) {
                true
            } else {
                false
            }
        }
    }

    override fun executeBindings() {
        var dirtyFlags: Long
        // Snapshot and clear in one locked step, so a change arriving mid-pass sets a new bit and
        // schedules another pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags
            this.dirtyFlags = 0L
        }
        val viewModel = viewModel
        // Bits: 0x1 email, 0x2 isValid, 0x4 the view model, 0x8 isLoading, 0x10 init. For example,
        // 0x16 = 0x10 | 0x04 | 0x02 ties the button's enabled state to isValid.
        var resendEnabled = false
        var progressBarLayout = false
        var resultInvitesData: String? = null
        // For email, 0x15 = 0x10 | 0x04 | 0x01, so only the init bit, a new model or an email
        // change re-reads it; an isLoading change (0x08) alone skips it.
        if ((dirtyFlags and 0x1f) != 0x0L) {
            if ((dirtyFlags and 0x15) != 0x0L) {
                val data = viewModel?.email
                updateRegistration(0, data)
                resultInvitesData = data?.get() as String?
            }
            if ((dirtyFlags and 0x16) != 0x0L) {
                val isValid = viewModel?.isValid
                updateRegistration(1, isValid)
                // A null model or value unboxes to false, leaving the button disabled.
                resendEnabled = ViewDataBinding.safeUnbox(isValid?.get() as Boolean?)
            }
            if ((dirtyFlags and 0x1c) != 0x0L) {
                val isLoading = viewModel?.isLoading
                updateRegistration(3, isLoading)
                progressBarLayout = ViewDataBinding.safeUnbox(isLoading?.get() as Boolean?)
            }
        }
        if ((dirtyFlags and 0x16) != 0x0L) {
            resendButton.isEnabled = resendEnabled
        }
        if ((dirtyFlags and 0x10) != 0x0L) {
            // Done only under the init bit, since these fixed keys and listeners need setting
            // once.
            resendButton.setOnClickListener(clickListener)
            BindingUtils.setDynamicText(resendButton, "resend_email_button_send")
            BindingUtils.setDynamicText(titleView, "resend_email_label_title")
            BindingUtils.setDynamicText(emailLabelView, "resend_email_label_email")
            BindingUtils.setDynamicHint(emailInput, "resend_email_hint_mail")
            TextViewBindingAdapter.setTextWatcher(emailInput, null, null, null, emailTextWatcher)
        }
        if ((dirtyFlags and 0x15) != 0x0L) {
            TextViewBindingAdapter.setText(emailInput, resultInvitesData)
        }
        // Progress bar visibility follows isLoading, not isValid.
        if ((dirtyFlags and 0x1c) != 0x0L) {
            progressBar.visibility = BindingUtils.convertBoolToVisibility(progressBarLayout)
        }
    }

    /**
     * Sets the bit 1 shl localFieldId and returns true only for fieldId 0; any other field id or
     * slot is ignored with false.
     */
    override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean {
        when (localFieldId) {
            0 -> {
                val variable = obj as ObservableField<*>?
                if (fieldId != 0) {
                    return false
                }
                synchronized(this) {
                    dirtyFlags = dirtyFlags or 0x1L
                }
                return true
            }
            1 -> {
                val variable = obj as ObservableField<*>?
                if (fieldId != 0) {
                    return false
                }
                synchronized(this) {
                    dirtyFlags = dirtyFlags or 0x2L
                }
                return true
            }
            2 -> {
                val variable = obj as EmailViewModel?
                if (fieldId != 0) {
                    return false
                }
                synchronized(this) {
                    dirtyFlags = dirtyFlags or 0x4L
                }
                return true
            }
            3 -> {
                val variable = obj as ObservableField<*>?
                if (fieldId != 0) {
                    return false
                }
                synchronized(this) {
                    dirtyFlags = dirtyFlags or 0x8L
                }
                return true
            }
            else -> return false
        }
    }

    /**
     * variableId is ignored; the object is cast to EmailViewModel, so a non-null object of another
     * type throws.
     */
    override fun setVariable(variableId: Int, obj: Any?): Boolean {
        setViewModel(obj as EmailViewModel?)
        return true
    }

    fun setViewModel(viewModel: EmailViewModel?) {
        // Registers the model itself in slot 2, then marks bit 0x4, which all three field masks
        // include, so every field refreshes against the new model.
        updateRegistration(2, viewModel)
        this.viewModel = viewModel
        synchronized(this) {
            dirtyFlags = dirtyFlags or 0x4L
        }
        notifyChange()
        requestRebind()
    }

    override fun _internalCallbackOnClick(sourceId: Int, callbackArg_0: View?) {
        // Without a model the click is ignored.
        val viewModel = viewModel ?: return
        viewModel.isLoading.set(true)
        val email = viewModel.email.get() as String?
        if (email != null) {
            val talkOnlineService = viewModel.resendConfirmationEmailModel.service
                .sendConfirmEmail(
                    CoreApplication.CLIENT_UUID,
                    SendConfirmEmailRequest(email, viewModel.getResourceModel().selectedPanelType)
                )

            // The request runs on the model's io scheduler, and its result is delivered on the
            // main scheduler.
            val dataObservable2 = talkOnlineService
                .map(MappingFunction(1, ResponseMapper(2)))
                .subscribeOn(viewModel.ioScheduler)
                .observeOn(viewModel.mainScheduler)

            // The two-argument subscribe takes a value consumer and an error consumer, each
            // wrapping a ResendEmailHandler on the same model.
            dataObservable2.subscribe(ActionConsumer(15, ResendEmailHandler(viewModel, 0)), ActionConsumer(16, ResendEmailHandler(viewModel, 1)))
        }
    }

}
