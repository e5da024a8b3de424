/*
 * Binds an invite form layout to a RecruitmentViewModel2. Four observable fields of the model fill
 * the URL, email and message inputs and enable the send button, and a click on that button sends
 * the invite. Each observed object has a local field id (0 email, 1 recruitmentAllowed, 2
 * passwordField, 3 the model, 4 recruitmentUrl) and a matching bit in mDirtyFlags (0x1, 0x2, 0x4,
 * 0x8, 0x10), with 0x20 meaning rebind everything. Change callbacks and setItem only set bits
 * under the lock. executeBindings later takes and clears those bits and refreshes just the views
 * whose masks they hit.
 */
package app.ui.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.ObservableField
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import androidx.lifecycle.z0_2
import app.survey.SwitchConsumer as ConsumerDispatcher
import app.survey.RecruitCallback
import app.survey.RecruitmentViewModel2
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.alvatix.isay.R
import com.fenlevio.core.utils.BindingUtils
import androidx.databinding.generated.callback.OnClickListener
import watchers.PasswordTextWatcher
import widgets.TrackCallbackHolder
import views.ViewUtils

/**
 * Slots 8, 3, 11, 1 and 0 of the mapped views go to LoginFormBinding as submitButton, inputField,
 * the TextInputLayout, formContainer and footerLayout; the other slots are kept as fields here.
 */
class InviteBindingImpl
private constructor(
    root: View,
    bindings: Array<Any?>
) : LoginFormBinding(root, bindings[8] as Button, bindings[3] as TextInputEditText, bindings[11] as TextInputLayout, bindings[1] as LinearLayout, bindings[0] as RelativeLayout), OnClickListener.Listener {

    // mapBindings fills 12 slots from the view tree; sViewsWithIds supplies the one view found by
    // layout id instead of by binding tag.
    constructor(view: View) : this(view, ViewDataBinding.mapBindings(null, view, 12, null, sViewsWithIds))

    // The three watchers are built with this binding and attached only during a full rebind: the
    // first to inputField, the second to the email EditText, the third to the message EditText.
    val mUrlWatcher = TrackCallbackHolder(this, 28)
    val mEmailWatcher = PasswordTextWatcher(this, 27)
    val mMessageWatcher = z0_2(this, 17)
    // This initializer runs before the init block, which then sets the value to 0x20 so the first
    // pass binds every view.
    var mDirtyFlags: Long = -1
    val mTitleLabel: TextView
    val mEmailLabel: TextView
    val mEmailInput: EditText
    val mInputField3: TextView
    val mEmailInput2: EditText
    val mFooterLabel: TextView
    // Click callback with source id 1, set on the submit button; clicks come back through
    // _internalCallbackOnClick.
    val mCallback198: OnClickListener

    // Replaces all pending bits with 0x20; every mask tested in executeBindings includes 0x20, so
    // this one bit refreshes every view.
    override fun invalidateAll() {
        synchronized(this) { mDirtyFlags = 32L }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) { if (mDirtyFlags != 0L) { return true } }
        return false
    }

    // variableId is not checked: any id casts the value to RecruitmentViewModel2?, so a value of
    // another type throws ClassCastException, and the result is always true.
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        setItem(variable as RecruitmentViewModel2?)
        return variableSet
    }

    // Registers the new model as local field 3 before storing it, so its change notifications
    // reach onChangeItem; bit 0x8 then makes every model-derived branch re-read its field.
    override fun setItem(item: RecruitmentViewModel2?) {
        updateRegistration(3, item)
        this.item = item
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x8L
        }
        notifyChange()
        super.requestRebind()
    }

    override fun executeBindings() {
        var objectFieldItem3 = false
        var dirtyFlags: Long = 0
        // Bits are copied and cleared under the lock, so a change arriving during this pass sets
        // fresh bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        var item: RecruitmentViewModel2?
        item = this.item
        var objectFieldItem: ObservableField<String>? = null
        var objectFieldItem2: ObservableField<Boolean>? = null
        var objectFieldItem4: ObservableField<String>? = null
        var objectFieldItem5: ObservableField<String>? = null
        var item2: String? = null
        var item4: String? = null
        var item6: String? = null
        // 0x3f covers every bit. Each inner mask is one field bit plus 0x8 and 0x20, for example
        // 0x29 = 0x20 | 0x08 | 0x01 for the email field, so a new model or a full rebind re-reads
        // every field.
        if (dirtyFlags and 0x3fL != 0L) {
            if (dirtyFlags and 0x29L != 0L) {
                objectFieldItem = item?.emailField
                // Registration is redone with whatever field the current model holds, so after
                // setItem swaps the model the listener follows the new field.
                updateRegistration(0, objectFieldItem)
                item6 = if (objectFieldItem != null) objectFieldItem.get() else null
            }
            if (dirtyFlags and 0x2aL != 0L) {
                objectFieldItem2 = item?.recruitmentAllowed
                updateRegistration(1, objectFieldItem2)
                // safeUnbox turns a null model or a null value into false, so the send button is
                // disabled until recruitmentAllowed holds true.
                objectFieldItem3 = ViewDataBinding.safeUnbox(if (objectFieldItem2 != null) objectFieldItem2.get() else null)
            }
            if (dirtyFlags and 0x2cL != 0L) {
                objectFieldItem4 = item?.passwordField
                updateRegistration(2, objectFieldItem4)
                item4 = if (objectFieldItem4 != null) objectFieldItem4.get() else null
            }
            if (dirtyFlags and 0x38L != 0L) {
                objectFieldItem5 = item?.recruitmentUrl
                updateRegistration(4, objectFieldItem5)
                item2 = if (objectFieldItem5 != null) objectFieldItem5.get() else null
            }
        }
        if (dirtyFlags and 0x2aL != 0L) {
            submitButton.isEnabled = objectFieldItem3
        }
        // Only a full rebind sets the click listener, the texts and hints from string keys, and
        // the text watchers; field changes never repeat this work.
        if (dirtyFlags and 0x20L != 0L) {
            submitButton.setOnClickListener(mCallback198)
            BindingUtils.setDynamicText(submitButton, "invite_button_send")
            TextViewBindingAdapter.setTextWatcher(inputField, null, null, null, mUrlWatcher)
            BindingUtils.setDynamicText(mTitleLabel, "invite_label_title")
            BindingUtils.setDynamicText(mEmailLabel, "invite_label_email")
            BindingUtils.setDynamicHint(mEmailInput, "invite_hint_mail")
            TextViewBindingAdapter.setTextWatcher(mEmailInput, null, null, null, mEmailWatcher)
            BindingUtils.setDynamicText(mInputField3, "invite_label_email_message")
            BindingUtils.setDynamicHint(mEmailInput2, "invite_hint_message")
            TextViewBindingAdapter.setTextWatcher(mEmailInput2, null, null, null, mMessageWatcher)
            BindingUtils.setDynamicHtmlText(mFooterLabel, "invite_label_footer")
        }
        // recruitmentUrl fills inputField, emailField fills the first EditText, and passwordField
        // fills the second EditText, whose hint is the message hint.
        if (dirtyFlags and 0x38L != 0L) {
            TextViewBindingAdapter.setText(inputField, item2)
        }
        if (dirtyFlags and 0x29L != 0L) {
            TextViewBindingAdapter.setText(mEmailInput, item6)
        }
        if (dirtyFlags and 0x2cL != 0L) {
            TextViewBindingAdapter.setText(mEmailInput2, item4)
        }
    }

    // Routes by local field id to the handler that owns that bit; a true result makes the base
    // class schedule a rebind, and ids outside 0..4 return false.
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        when (localFieldId) {
            0 -> return onChangeItemEmailField(`object` as ObservableField<String?>, fieldId)
            1 -> return onChangeItemRecruitmentAllowed(`object` as ObservableField<Boolean?>, fieldId)
            2 -> return onChangeItemPasswordField(`object` as ObservableField<String?>, fieldId)
            3 -> return onChangeItem(`object` as RecruitmentViewModel2?, fieldId)
            4 -> return onChangeItemRecruitmentUrl(`object` as ObservableField<String?>, fieldId)
        }
        return false
    }

    // Only field id 0, the data binding all-properties id, marks the model dirty; a change to one
    // named property returns false and leaves the views alone. The four field handlers below
    // follow the same rule.
    private fun onChangeItem(Item: RecruitmentViewModel2?,
                             fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) { mDirtyFlags = mDirtyFlags or 0x8L }
                return true
            }
        }
        return false
    }

    private fun onChangeItemRecruitmentAllowed(ItemRecruitmentAllowed: ObservableField<Boolean?>, fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) { mDirtyFlags = mDirtyFlags or 0x2L }
                return true
            }
        }
        return false
    }

    private fun onChangeItemEmailField(ItemEmailField: ObservableField<String?>, fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) { mDirtyFlags = mDirtyFlags or 0x1L }
                return true
            }
        }
        return false
    }

    private fun onChangeItemPasswordField(ItemPasswordField: ObservableField<String?>, fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) { mDirtyFlags = mDirtyFlags or 0x4L }
                return true
            }
        }
        return false
    }

    private fun onChangeItemRecruitmentUrl(ItemRecruitmentUrl: ObservableField<String?>, fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) { mDirtyFlags = mDirtyFlags or 0x10L }
                return true
            }
        }
        return false
    }

    // Reads the model's values at click time and sends emailField as the address and passwordField
    // as the message; only null is filtered, so empty text still sends, and with no model the
    // click does nothing.
    override fun _internalCallbackOnClick(sourceId: Int, callbackArg_0: View?) {
        val Item = item
        if (Item != null) {
            val email = Item.emailField.get()
            val message = Item.passwordField.get()
            // the invite is only sent when both texts are present
            if (email != null && message != null) {
                // The request runs on the model's ioScheduler and its result is delivered on
                // mainScheduler, where the success and error consumers each wrap a RecruitCallback
                // on the same model.
                Item.surveyModel.sendRecruitEmail(email, message)
                    .subscribeOn(Item.ioScheduler)
                    .observeOn(Item.mainScheduler)
                    .subscribe(ConsumerDispatcher(14, RecruitCallback(Item, 2)), ConsumerDispatcher(15, RecruitCallback(Item, 3)))
            }
        }
    }

    companion object {
        // views for binding
        val sViewsWithIds: SparseIntArray = SparseIntArray()

        init {
            // The TextInputLayout is the only view resolved by layout id; it lands in slot 11,
            // which the constructor passes to LoginFormBinding.
            sViewsWithIds.put(R.id.invitation_url_text_input_layout, 11)
        }
    }

    init {
        // Clearing the tags removes the binding tags that mapBindings used to find these views.
        submitButton.tag = null
        inputField.tag = null
        formContainer.tag = null
        // The layout may have no view in slot 10; when it does, that view is passed to
        // ViewUtils.bind.
        val view10 = bindings[10]
        if (view10 != null) {
            ViewUtils.bind(view10 as View)
        }
        mTitleLabel = bindings[2] as TextView
        mTitleLabel.tag = null
        mEmailLabel = bindings[4] as TextView
        mEmailLabel.tag = null
        mEmailInput = bindings[5] as EditText
        mEmailInput.tag = null
        mInputField3 = bindings[6] as TextView
        mInputField3.tag = null
        mEmailInput2 = bindings[7] as EditText
        mEmailInput2.tag = null
        mFooterLabel = bindings[9] as TextView
        mFooterLabel.tag = null
        footerLayout.tag = null
        setRootTag(root)
        this.mCallback198 = OnClickListener(this, 1)
        synchronized(this) {
            this.mDirtyFlags = 32
        }
        requestRebind()
    }
}
