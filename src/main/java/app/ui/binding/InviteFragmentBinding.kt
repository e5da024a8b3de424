/*
 * Binds the invite screen's views to a LoginViewModel3 and sends the invite when the button is
 * clicked. The constructor takes views from the mapped bindings array, wires the click listener
 * and marks everything dirty. setViewModel registers the model, and executeBindings registers its
 * three observables; a change to any of them arrives through onFieldChange and sets one bit of
 * mDirtyFlags. executeBindings takes and clears those bits under the lock and refreshes only the
 * views whose inputs changed. The one-time setup of texts, hints, watchers and the click listener
 * runs only for the 0x10 bit that the constructor and invalidateAll set.
 */
package app.ui.binding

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
import app.survey.LoginViewModel3
import app.survey.ResultAction
import com.fenlevio.core.utils.BindingUtils
import androidx.databinding.generated.callback.OnClickListener
import views.ViewUtils
import watchers.PasswordTextWatcher

/**
 * The 4 passed to ViewDataBinding matches the local field ids 0 to 3 used with updateRegistration
 * and onFieldChange. Implementing OnClickListener.Listener lets inviteClickListener route clicks
 * back to _internalCallbackOnClick.
 */
public class InviteFragmentBinding private constructor(root: View, bindings: Array<Any?>) :
        ViewDataBinding(null, root, 4), OnClickListener.Listener {

    /**
     * Written directly, this field neither registers the model nor sets a dirty bit; setViewModel
     * does both before requesting a rebind.
     */
    @JvmField
    public var viewModel: LoginViewModel3? = null

    /**
     * Slots in bindings follow the mapped layout order: 0 is the root layout, 1 the action layout,
     * 2 to 6 the labels and input fields, 7 the button, 8 the footer and 9 an optional included
     * view.
     */
    public val inviteButton: Button = bindings[7] as Button

    public val actionLayout: LinearLayout = bindings[1] as LinearLayout

    public val rootLayout: RelativeLayout = bindings[0] as RelativeLayout

    /**
     * Both watchers are attached in executeBindings only when the 0x10 bit is set, so they are
     * installed again on each full rebind and never on a single field change.
     */
    public val emailTextWatcher: PasswordTextWatcher = PasswordTextWatcher(this, 26)

    public val messageTextWatcher: z0_2 = z0_2(this, 16)

    /**
     * Bit map: 0x1 username, 0x2 loginEnabled, 0x4 password, 0x8 the view model itself, 0x10 full
     * rebind. The field starts at -1, all bits set, until init narrows it to 0x10. Every read and
     * write in this class holds the lock on this.
     */
    public var mDirtyFlags: Long = -1

    public val title_label: TextView


    public val email_label: TextView


    public val email: EditText


    public val message_label: TextView


    public val message: EditText


    public val footer_label: TextView

    public val inviteClickListener: OnClickListener

    init {

        this.inviteButton.setTag(null)
        this.actionLayout.setTag(null)
        // Slot 9 may be null, so ViewUtils.bind is only called when a view is present.
        val includedView: Any? = bindings[9]
        if (includedView != null) {
            ViewUtils.bind((includedView as View))
        }
        this.title_label = bindings[2] as TextView
        this.title_label.setTag(null)
        this.email_label = bindings[3] as TextView
        this.email_label.setTag(null)
        this.email = bindings[4] as EditText
        this.email.setTag(null)
        this.message_label = bindings[5] as TextView
        this.message_label.setTag(null)
        this.message = bindings[6] as EditText
        this.message.setTag(null)
        this.footer_label = bindings[8] as TextView
        this.footer_label.setTag(null)
        this.rootLayout.setTag(null)
        // setRootTag ties root to this binding, so the binding can later be found from the view.
        setRootTag(root)
        // listeners
        inviteClickListener = OnClickListener(this, 1)
        // Only 0x10 is set here. Every read mask includes 0x10, so the first executeBindings does
        // the one-time setup and reads all three observables.
        synchronized(this) {
            mDirtyFlags = 16
        }
        requestRebind()
    }

    /**
     * mapBindings fills a 10-slot array, indices 0 to 9, from the inflated root. The nulls mean
     * there is no include table and no table of views that have ids but no bindings.
     */
    constructor(root: View) : this(root, ViewDataBinding.mapBindings(null, root, 10, null, null)) {


    }

    /**
     * sourceId is not checked, since inviteClickListener with id 1 is the only click source. The
     * email and message come from viewModel.username and viewModel.password, not from the EditText
     * views. If the model or either value is null, the click does nothing. The request is
     * subscribed on ioScheduler and observed on mainScheduler. The two ConsumerDispatcher
     * arguments each wrap a ResultAction on the same model. The returned subscription is not kept.
     */
    override fun _internalCallbackOnClick(sourceId: Int, callbackArg_0: View?) {
        val viewModel: LoginViewModel3? = this.viewModel
        if (viewModel != null) {
            val email: Any? = viewModel.username.get()
            val message: Any? = viewModel.password.get()
            if (email != null && message != null) {
                val observable = viewModel.settingsRepository.sendRecruitEmail(email as String, message as String)
                val subscribed = observable.subscribeOn(viewModel.ioScheduler)
                val observed = subscribed.observeOn(viewModel.mainScheduler)
                observed.subscribe(ConsumerDispatcher(10, ResultAction(viewModel, 2)),
                        ConsumerDispatcher(11, ResultAction(viewModel, 3)))
                return
            }
        }
    }

    /**
     * Resets to the 0x10 bit alone and drops any pending field bits, because a full rebind
     * re-reads every observable anyway.
     */
    override fun invalidateAll() {
        synchronized(this) { mDirtyFlags = 16L }
        requestRebind()
    }

    /**
     * Any set bit means a rebind is still owed, including a bit set while executeBindings is
     * running.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
            return false
        }
    }

    /**
     * Dispatches by the id given to updateRegistration: 0 username, 1 loginEnabled, 2 password, 3
     * the view model. An unknown id returns false, which leaves the flags as they are, so no
     * rebind is requested.
     */
    override fun onFieldChange(
            LocalFieldId: Int,
            LocalFieldObj: Any?,
            LocalFieldSourceId: Int,
            ): Boolean {
        when (LocalFieldId) {
            0 -> {
                return onChangeViewModelUsername((LocalFieldObj as ObservableField<String>?), LocalFieldSourceId)
            }
            1 -> {
                return onChangeViewModelLoginEnabled((LocalFieldObj as ObservableField<Boolean>?), LocalFieldSourceId)
            }
            2 -> {
                return onChangeViewModelPassword((LocalFieldObj as ObservableField<String>?), LocalFieldSourceId)
            }
            3 -> {
                return onChangeViewModel((LocalFieldObj as LoginViewModel3?), LocalFieldSourceId)
            }
        }
        return false
    }

    /**
     * Only a change reported with field id 0 sets the bit; any other id returns false. The three
     * handlers below follow the same pattern with bits 0x2, 0x4 and 0x8.
     */
    private fun onChangeViewModelUsername(ViewModelUsername: ObservableField<String>?, fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x1L
                }
                return true
            }
        }
        return false
    }

    private fun onChangeViewModelLoginEnabled(ViewModelLoginEnabled: ObservableField<Boolean>?, fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x2L
                }
                return true
            }
        }
        return false
    }

    private fun onChangeViewModelPassword(ViewModelPassword: ObservableField<String>?, fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x4L
                }
                return true
            }
        }
        return false
    }

    private fun onChangeViewModel(Viewmodel: LoginViewModel3?, fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x8L
                }
                return true
            }
        }
        return false
    }

    /**
     * variableId is not checked: every call goes to setViewModel and returns true.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        setViewModel(variable as LoginViewModel3?)
        return true
    }

    /**
     * Registering under id 3 moves the change listener from any earlier model to viewModel2. The
     * 0x8 bit is in all three read masks, so the next executeBindings re-reads username,
     * loginEnabled and password from the new model and re-registers ids 0 to 2 on its observables.
     * With a null model, all three resolve to null.
     */
    public fun setViewModel(viewModel2: LoginViewModel3?) {
        updateRegistration(3, viewModel2)
        this.viewModel = viewModel2
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x8L
        }
        notifyChange()
        requestRebind()
    }


    /**
     * Works on a snapshot: the bits are copied and cleared under the lock, so a change during the
     * run sets a fresh bit and schedules another pass. Example: a username change sets 0x1. That
     * matches 0x19 but not 0x1a, 0x1c or 0x10, so only the email field's text is rewritten.
     */
    override fun executeBindings() {
        var viewModelUsernameGet: String? = null
        var viewModelPasswordGet: String? = null
        var viewModelLoginEnabledGet: Boolean = false
        var dirtyFlags: Long = 0
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        val viewModel: LoginViewModel3? = this.viewModel
        var viewModelUsername: ObservableField<String>? = null
        var viewModelLoginEnabled: ObservableField<Boolean>? = null
        var viewModelPassword: ObservableField<String>? = null
        // 0x1f is the union of all five bits. Each inner mask is the field's own bit plus 0x8 and
        // 0x10, so a new view model or a full rebind refreshes every field.
        if ((dirtyFlags and 0x1fL) != 0L) {

            if ((dirtyFlags and 0x19L) != 0L) {

                // read viewModel.username
                viewModelUsername = if (viewModel != null) viewModel.username else null
                updateRegistration(0, viewModelUsername)


                if (viewModelUsername != null) {
                    // read viewModel.username.get()
                    viewModelUsernameGet = viewModelUsername.get() as String?
                }
            }
            // safeUnbox turns a null Boolean into false. With no model, or with loginEnabled
            // unset, the button below ends up disabled.
            if ((dirtyFlags and 0x1aL) != 0L) {

                // read viewModel.loginEnabled
                viewModelLoginEnabled = if (viewModel != null) viewModel.loginEnabled else null
                updateRegistration(1, viewModelLoginEnabled)


                // read viewModel.loginEnabled.get()
                viewModelLoginEnabledGet = ViewDataBinding.safeUnbox(
                        if (viewModelLoginEnabled != null) viewModelLoginEnabled.get() as Boolean? else null)
            }

            if ((dirtyFlags and 0x1cL) != 0L) {

                // read viewModel.password
                viewModelPassword = if (viewModel != null) viewModel.password else null
                updateRegistration(2, viewModelPassword)


                if (viewModelPassword != null) {
                    // read viewModel.password.get()
                    viewModelPasswordGet = viewModelPassword.get() as String?
                }
            }
        }
        // batch finished
        if ((dirtyFlags and 0x1aL) != 0L) {

            this.inviteButton.setEnabled((viewModelLoginEnabledGet))
        }
        // Runs only for the 0x10 bit. The click listener, the keyed texts and hints passed to
        // BindingUtils, and the two text watchers are set once per full rebind, never on a field
        // change.
        if ((dirtyFlags and 0x10L) != 0L) {

            this.inviteButton.setOnClickListener(inviteClickListener)
            BindingUtils.setDynamicText(this.inviteButton, "invite_button_send")
            BindingUtils.setDynamicText(this.title_label, "invite_label_title")
            BindingUtils.setDynamicText(this.email_label, "invite_label_email")
            BindingUtils.setDynamicHint(this.email, "invite_hint_mail")
            TextViewBindingAdapter.setTextWatcher(this.email, null, null, null, emailTextWatcher)
            BindingUtils.setDynamicText(this.message_label, "invite_label_email_message")
            BindingUtils.setDynamicHint(this.message, "invite_hint_message")
            TextViewBindingAdapter.setTextWatcher(this.message, null, null, null, messageTextWatcher)
            BindingUtils.setDynamicText(this.footer_label, "invite_label_footer")
        }
        if ((dirtyFlags and 0x19L) != 0L) {

            // The email field shows viewModel.username and the message field below shows
            // viewModel.password. When there is no model, the value passed to setText is null.
            TextViewBindingAdapter.setText(this.email, viewModelUsernameGet)
        }
        if ((dirtyFlags and 0x1cL) != 0L) {

            TextViewBindingAdapter.setText(this.message, viewModelPasswordGet)
        }
    }
}
