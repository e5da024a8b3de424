/*
 * Binds an onboarding screen to an OnboardingViewModel. The model's currentColor paints the root
 * layout and four indicator views, the model and its pages are handed to the ViewPager through
 * BindingUtils, and tapping the image in slot 1 ends onboarding. Bits 0x1, 0x2 and 0x4 in
 * mDirtyFlags stand for the model, the pages list and the color field (local ids 0, 1, 2), and 0x8
 * stands for a full rebind. Change handlers only set bits; executeBindings clears them and updates
 * the views those bits reach.
 */
package app.ui.binding

import android.graphics.drawable.ColorDrawable
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.databinding.ObservableField
import androidx.databinding.ObservableList
import androidx.databinding.ViewDataBinding
import androidx.viewpager.widget.ViewPager
import app.survey.LoginRedirect
import app.survey.OnboardingViewModel
import com.alvatix.isay.R
import com.fenlevio.core.utils.BindingUtils
import androidx.databinding.generated.callback.OnClickListener

class OnboardingBindingImpl
private constructor(
    root: View,
    bindings: Array<Any?>
) : ViewPagerBinding(root, bindings[6] as ViewPager), OnClickListener.Listener {

    // The layout has 9 binding slots; sViewsWithIds places the two views found by layout id, the
    // logo image and the progress bar, at slots 7 and 8.
    constructor(view: View) : this(view, ViewDataBinding.mapBindings(null, view, 9, null, sViewsWithIds))

    var mDirtyFlags: Long = -1
    val mRootLayout: LinearLayout
    val mboundView0: ImageView
    val mIndicator1: View
    val mIndicator2: View
    val mIndicator3: View
    val mIndicator4: View
    val mCallback220: OnClickListener

    init {
        bindings[8] as ProgressBar
        bindings[7] as ImageView
        mRootLayout = bindings[0] as LinearLayout
        mRootLayout.tag = null
        mboundView0 = bindings[1] as ImageView
        mboundView0.tag = null
        mIndicator1 = bindings[2] as View
        mIndicator1.tag = null
        mIndicator2 = bindings[3] as View
        mIndicator2.tag = null
        mIndicator3 = bindings[4] as View
        mIndicator3.tag = null
        mIndicator4 = bindings[5] as View
        mIndicator4.tag = null
        viewPager.tag = null
        setRootTag(root)
        mCallback220 = OnClickListener(this, 1)
        // 0x8 alone is enough for the first pass, because every update mask in executeBindings
        // includes it.
        synchronized(this) {
            mDirtyFlags = 8
        }
        requestRebind()
    }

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
        // Any variable id is treated as the view model, and the cast fails for any other type.
        setViewModel(variable as OnboardingViewModel?)
        return variableSet
    }

    override fun setViewModel(viewModel: OnboardingViewModel?) {
        // Registers the model as local id 0, so its all-properties notifications set 0x1 through
        // onChangeViewModel.
        updateRegistration(0, viewModel)
        this.viewModel = viewModel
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
        val viewModel = this.viewModel
        var currentStep: Int? = null
        // Pages are read and registered when the model, pages or full bit is set (0xB = 0x1 | 0x2
        // | 0x8); otherwise viewModelPages stays null and the second ViewPager call below is
        // skipped.
        val viewModelPages = if (dirtyFlags and 0xFL != 0L && dirtyFlags and 0xBL != 0L) {
            val pages = viewModel?.pages
            updateRegistration(1, pages)
            pages
        } else {
            null
        }
        // currentColor is read on the model, color or full bits (0xD); currentStep holds that
        // color and stays null when the model or the field is null.
        if (dirtyFlags and 0xFL != 0L && dirtyFlags and 0xDL != 0L) {
            val objectField = viewModel?.currentColor
            updateRegistration(2, objectField)
            if (objectField != null) {
                currentStep = objectField.get()
            }
        }
        if (dirtyFlags and 0xDL != 0L) {
            // A null color becomes 0, the fully transparent ARGB value, so all five views turn
            // clear together; they always receive the same color.
            mRootLayout.background = ColorDrawable(currentStep ?: 0)
            mIndicator1.background = ColorDrawable(currentStep ?: 0)
            mIndicator2.background = ColorDrawable(currentStep ?: 0)
            mIndicator3.background = ColorDrawable(currentStep ?: 0)
            mIndicator4.background = ColorDrawable(currentStep ?: 0)
        }
        if (dirtyFlags and 0x8L != 0L)
            mboundView0.setOnClickListener(mCallback220)
        // On a full rebind or a model change, both calls run, the model first and then its pages;
        // a pages-only change (0x2) makes only the second call.
        if (dirtyFlags and 0x9L != 0L)
            viewModel?.let { BindingUtils.setViewPagerComponents(viewPager, it) }
        if (dirtyFlags and 0xBL != 0L)
            viewModelPages?.let { BindingUtils.setViewPagerComponents(viewPager, it) }
    }

    // Routes local ids 0, 1 and 2 to their handlers; each handler sets its bit only for field id
    // 0.
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        when (localFieldId) {
            0 -> return onChangeViewModel(`object` as OnboardingViewModel?, fieldId)
            1 -> return onChangeViewModelPages(`object` as ObservableList<*>?, fieldId)
            2 -> return onChangeViewModelCurrentStep(`object` as ObservableField<Int?>?, fieldId)
        }
        return false
    }

    private fun onChangeViewModel(ViewModel: OnboardingViewModel?,
                                  fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) { mDirtyFlags = mDirtyFlags or 0x1L }
                return true
            }
        }
        return false
    }

    private fun onChangeViewModelPages(ViewModelPages: ObservableList<*>?, fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) { mDirtyFlags = mDirtyFlags or 0x2L }
                return true
            }
        }
        return false
    }

    private fun onChangeViewModelCurrentStep(ViewModelCurrentStep: ObservableField<Int?>?, fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) { mDirtyFlags = mDirtyFlags or 0x4L }
                return true
            }
        }
        return false
    }

    // Stores first_start as false through apply, which commits asynchronously, then builds the
    // redirect extras. extra_flags is always present; navigateToEditProfile is added when
    // isFirstLoad, or else navigateToDeleteProfile when isLoading, never both. The extras are
    // copied into a LinkedHashMap and emitted on the model's events as a LoginRedirect. With no
    // model the tap does nothing.
    override fun _internalCallbackOnClick(sourceId: Int, callbackArg_0: View?) {
        val androidDatabindingInverseDepth_0: OnboardingViewModel?

        androidDatabindingInverseDepth_0 = viewModel
        if (androidDatabindingInverseDepth_0 != null) {
            androidDatabindingInverseDepth_0.sharedPrefs.edit()
                    .putBoolean("first_start", false)
                    .apply()
            // mapOf keeps insertion order and toMutableMap returns a LinkedHashMap, so extra_flags
            // stays the first entry in the emitted map.
            val bundleFactory = mapOf(Pair("extra_flags", "32768")).toMutableMap()

            if (androidDatabindingInverseDepth_0.isFirstLoad)
                bundleFactory["navigateToEditProfile"] = "true"
            else if (androidDatabindingInverseDepth_0.isLoading)
                bundleFactory["navigateToDeleteProfile"] = "true"

            androidDatabindingInverseDepth_0.events.onNext(LoginRedirect(LinkedHashMap(bundleFactory), 0))
        }
    }

    companion object {
        // views for binding
        val sViewsWithIds: SparseIntArray = SparseIntArray()

        init {
            sViewsWithIds.put(R.id.talkonlinelogo, 7)
            sViewsWithIds.put(R.id.onboardingProgress, 8)
        }
    }
}
