/*
 * Binds an app update screen to a MainViewModel. The model's isLoading and isEnabled fields decide
 * which of the update-now, skip and continue buttons and a RelativeLayout are visible. Each
 * button's click goes through _internalCallbackOnClick. Local ids 0, 1 and 2 are the model,
 * isLoading and isEnabled, with bits 0x1, 0x2 and 0x4, and 0x8 means rebind everything. Inside
 * executeBindings, bits 0x20 and 0x10 are added only to the local copy of the flags, to mark
 * whether the model is not loading or loading.
 */
package app.ui.binding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.ObservableField
import androidx.databinding.ViewDataBinding
import app.survey.AppStartHandler
import app.survey.MainViewModel
import app.transport.CallbackAdapter
import com.google.android.gms.tasks.TaskExecutors
import com.fenlevio.core.utils.BindingUtils
import androidx.databinding.generated.callback.OnClickListener
import views.ViewUtils

class UpdateBindingImpl
private constructor(
    root: View,
    bindings: Array<Any?>
) : ViewDataBinding(null, root, 3), OnClickListener.Listener {

    // The layout has 9 binding slots and no views found by layout id, hence the null id table.
    constructor(view: View) : this(view, ViewDataBinding.mapBindings(null, view, 9, null, null))

    // Written only by setViewModel; the viewModel property below reads it and assigns through
    // setViewModel.
    var mViewModel: MainViewModel? = null
    // These initializers run before the init block below, which clears their tags; declared after
    // init, they would still be null when init reads them.
    val mboundView0: LinearLayout = bindings[1] as LinearLayout
    val mFrameRoot: FrameLayout = bindings[0] as FrameLayout

    /** The layout's root_container and main_container, as the activity reads them. */
    val rootContainer: FrameLayout get() = mFrameRoot
    val mainContainer: LinearLayout get() = mboundView0

    /** The bound view model; assigning it goes through setViewModel. */
    var viewModel: MainViewModel?
        @JvmName("viewModel") get() = mViewModel
        @JvmName("assignViewModel") set(value) = setViewModel(value)
    // Replaced by 8 in init, so the first pass is a full rebind.
    var mDirtyFlags = -1L
    val mTitleLabel: TextView
    val mboundView4: TextView
    val mboundView1: Button
    val mboundView2: Button
    val mboundView3: Button
    val mboundView5: RelativeLayout
    // Source ids: 297 (id 1) goes on the update-now button, 296 (id 2) on skip, and 295 (id 3) on
    // continue.
    val mCallback295: OnClickListener
    val mCallback296: OnClickListener
    val mCallback297: OnClickListener

    init {
        this.mboundView0.tag = null
        val view6 = bindings[8]
        if (view6 != null) {
            ViewUtils.bind(view6 as View)
        }
        mTitleLabel = bindings[2] as TextView
        mTitleLabel.tag = null
        mboundView4 = bindings[3] as TextView
        mboundView4.tag = null
        mboundView1 = bindings[4] as Button
        mboundView1.tag = null
        mboundView2 = bindings[5] as Button
        mboundView2.tag = null
        mboundView3 = bindings[6] as Button
        mboundView3.tag = null
        mboundView5 = bindings[7] as RelativeLayout
        mboundView5.tag = null
        mFrameRoot.tag = null
        setRootTag(root)
        mCallback295 = OnClickListener(this, 3)
        mCallback296 = OnClickListener(this, 2)
        mCallback297 = OnClickListener(this, 1)
        synchronized(this) {
            this.mDirtyFlags = 8
        }
        requestRebind()
    }

    // Every view block in executeBindings tests a mask that includes 0x8, so this one bit
    // refreshes all of them.
    override fun invalidateAll() {
        synchronized(this) { mDirtyFlags = 8L }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) { if (mDirtyFlags != 0L) { return true } }
        return false
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        setViewModel(variable as MainViewModel?)
        return variableSet
    }

    fun setViewModel(viewModel: MainViewModel?) {
        // Registers the model as local id 0 before storing it, so its all-properties notifications
        // set 0x1.
        updateRegistration(0, viewModel)
        this.mViewModel = viewModel
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x1L
        }
        notifyChange()
        super.requestRebind()
    }

    override fun executeBindings() {
        var dirtyFlags: Long = 0
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        var viewModel: MainViewModel?
        viewModel = mViewModel
        // 0xF holds every bit a caller can set; 0x10 and 0x20 are only ever added to the local
        // copy below.
        val maskedFlags = dirtyFlags and 0xFL
        var viewModelIsEnabledValue: Boolean? = null
        var viewModelObjectField3: ObservableField<Boolean>? = null
        var skipVisible = false
        var continueVisible: Boolean
        var viewModel4: Boolean
        var viewModel3: Boolean
        var notEnabled: Boolean

        if (maskedFlags != 0L) {
            var viewModelObjectField: ObservableField<Boolean>?
            viewModelObjectField = viewModel?.isLoading
            continueVisible = true
            updateRegistration(1, viewModelObjectField)
            // safeUnbox makes a null model or a null field count as not loading.
            val viewModel2 = ViewDataBinding.safeUnbox(if (viewModelObjectField != null) viewModelObjectField.get() else null)
            viewModel4 = !viewModel2
            if (maskedFlags != 0L) {
                if (!viewModel2) {
                    // The added bit only picks the branch below. For example, isLoading true sets
                    // 0x10, so the isEnabled re-read in the 0x20 block is skipped.
                    dirtyFlags = dirtyFlags or 0x20L
                } else {
                    dirtyFlags = dirtyFlags or 0x10L
                }
            }
            // When only isLoading changed (0x2), isEnabled is not read here and the else branch
            // zeroes the values. The 0xD view block below does not run in that case either, so
            // those zeros never reach the update, continue or RelativeLayout views.
            if (dirtyFlags and 0xDL != 0L) {
                viewModelObjectField3 = viewModel?.isEnabled
                updateRegistration(2, viewModelObjectField3)
                if (viewModelObjectField3 != null) {
                    viewModelIsEnabledValue = viewModelObjectField3.get()
                }
                viewModel3 = ViewDataBinding.safeUnbox(viewModelIsEnabledValue)
                // continueVisible starts true and is turned off when isEnabled is false or null,
                // so it ends up equal to isEnabled.
                if (!viewModel3) {
                    continueVisible = false
                }
                notEnabled = !viewModel3
            } else {
                viewModelIsEnabledValue = null
                continueVisible = false
                viewModel3 = false
                notEnabled = false
            }
        } else {
            viewModelIsEnabledValue = null
            continueVisible = false
            viewModel3 = false
            viewModel4 = false
            notEnabled = false
        }
        // Captured before the 0x20 block recomputes notEnabled; the update button uses this value
        // and the skip button uses the recomputed one.
        val updateVisible = notEnabled
        // flag 0x20 is set above while the view model is not loading
        if (dirtyFlags and 0x20L != 0L) {
            // When not loading, isEnabled is re-read even on an isLoading-only change, so
            // skipVisible gets a current value. With a null model or field, the earlier value is
            // reused, and null counts as false.
            if (viewModel != null) {
                viewModelObjectField3 = viewModel.isEnabled
            }
            updateRegistration(2, viewModelObjectField3)
            viewModel3 = ViewDataBinding.safeUnbox(if (viewModelObjectField3 != null) viewModelObjectField3.get() else viewModelIsEnabledValue)
            notEnabled = !viewModel3
        }
        val maskedFlags2 = dirtyFlags and 0xFL
        // Skip shows only when the model is neither loading nor enabled. Example: isLoading false
        // and isEnabled false give viewModel4 true and notEnabled true, so skip and update show
        // while continue and the RelativeLayout hide. With isLoading true, skip hides and the rest
        // stays the same.
        if (maskedFlags2 != 0L && viewModel4) {
            skipVisible = notEnabled
        }
        // Only a full rebind wires the three click listeners and sets the texts from string keys.
        if (dirtyFlags and 0x8L != 0L) {
            BindingUtils.setDynamicText(mTitleLabel, "update_label_title")
            BindingUtils.setDynamicText(mboundView4, "update_label_subtitle")
            mboundView1.setOnClickListener(mCallback297)
            BindingUtils.setDynamicText(mboundView1, "update_button_update_now")
            mboundView2.setOnClickListener(mCallback296)
            BindingUtils.setDynamicText(mboundView2, "update_button_skip")
            mboundView3.setOnClickListener(mCallback295)
            BindingUtils.setDynamicText(mboundView3, "update_button_continue")
        }
        // Runs on the model, isEnabled or full bits: update-now follows !isEnabled, while continue
        // and the RelativeLayout follow isEnabled.
        if (dirtyFlags and 0xDL != 0L) {
            mboundView1.visibility = BindingUtils.convertBoolToVisibility(updateVisible)
            mboundView3.visibility = BindingUtils.convertBoolToVisibility(continueVisible)
            mboundView5.visibility = BindingUtils.convertBoolToVisibility(viewModel3)
        }
        // Skip visibility is refreshed on any pending caller bit, including an isLoading-only
        // change.
        if (maskedFlags2 != 0L) {
            mboundView2.visibility = BindingUtils.convertBoolToVisibility(skipVisible)
        }
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        when (localFieldId) {
            0 ->
                return onChangeViewModel(`object` as MainViewModel?, fieldId)
            1 ->
                return onChangeViewModelIsLoading(`object` as ObservableField<Boolean>?, fieldId)
            2 ->
                return onChangeViewModelIsEnabled(`object` as ObservableField<Boolean>?, fieldId)
        }
        return false
    }

    private fun onChangeViewModel(ViewModel: MainViewModel?,
                                  fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) { mDirtyFlags = mDirtyFlags or 0x1L }
                return true
            }
        }
        return false
    }

    private fun onChangeViewModelIsLoading(ViewModelIsLoading: ObservableField<Boolean>?, fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) { mDirtyFlags = mDirtyFlags or 0x2L }
                return true
            }
        }
        return false
    }

    private fun onChangeViewModelIsEnabled(ViewModelIsEnabled: ObservableField<Boolean>?, fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) { mDirtyFlags = mDirtyFlags or 0x4L }
                return true
            }
        }
        return false
    }

    // Each branch reads the model at click time and does nothing when it is null; source ids match
    // the callbacks created in init.
    override fun _internalCallbackOnClick(sourceId: Int, callbackArg_0: View?) {
        when (sourceId) {
            1 -> {
                val androidDatabindingInverseDepth_2 = mViewModel
                if (androidDatabindingInverseDepth_2 != null) {
                    // Update-now asks appUpdateManager for its appUpdateInfo task and adds success
                    // and failure listeners that run on the main-thread executor; the success
                    // listener wraps an AppStartHandler on the same model.
                    val appUpdateInfoTask = androidDatabindingInverseDepth_2.appUpdateManager.appUpdateInfo
                    val updateInfoListener = CallbackAdapter(AppStartHandler(androidDatabindingInverseDepth_2, 8), 21)
                    val mainThread = TaskExecutors.MAIN_THREAD
                    appUpdateInfoTask.addOnSuccessListener(mainThread, updateInfoListener)
                    appUpdateInfoTask.addOnFailureListener(mainThread, CallbackAdapter(androidDatabindingInverseDepth_2, 22))
                }
            }
            2 -> {
                val androidDatabindingInverseDepth_0 = mViewModel
                if (androidDatabindingInverseDepth_0 != null) {
                    // Skip saves errorTitle under the key "update version" through apply before
                    // calling observeAuthState; continue, below, only calls observeAuthState.
                    androidDatabindingInverseDepth_0.sharedPrefs.edit().putString("update version", androidDatabindingInverseDepth_0.errorTitle).apply()
                    androidDatabindingInverseDepth_0.observeAuthState()
                }
            }
            3 -> {
                val androidDatabindingInverseDepth_0 = mViewModel
                if (androidDatabindingInverseDepth_0 != null) {
                    androidDatabindingInverseDepth_0.observeAuthState()
                }
            }
        }
    }
}
