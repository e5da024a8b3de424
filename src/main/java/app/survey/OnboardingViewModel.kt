/*
 * Builds a fixed five-page onboarding list once, when the view model is created, from localized
 * strings, flags and drawables taken from the application's core component. Each page gets a
 * callback that advances currentStep by one and a back-reference to this model. The finished list
 * is published to the bound pager through the observable pages list, while currentColor is left
 * for the pager listener to update.
 */
package app.survey

import android.content.SharedPreferences
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableField

import com.alvatix.isay.R

import app.data.LocalizedStrings
import core.CoreApplication

/**
 * All set-up happens in init, so resourceModel and sharedPrefs are read from
 * CoreApplication.mCoreComponent as soon as the model is constructed, before any page is built.
 */
class OnboardingViewModel : BaseObservableViewModel() {
    val sharedPrefs: SharedPreferences
    var isLoading: Boolean = false
    var isFirstLoad: Boolean = false
    /**
     * Zero-based index of the shown page, starting at 0. The pages' callbacks only ever add one to
     * it, so after the callbacks of all five pages have run once it reads 5.
     */
    val currentStep = ObservableField(0)
    /** The page background, blended by the pager listener while swiping. */
    val currentColor = ObservableField(0)
    val pages = ObservableArrayList<OnboardingItem>()
    lateinit var resourceModel : LocalizedStrings
    init {
        val appComp = CoreApplication.mCoreComponent
        this.sharedPrefs = appComp.sharedPrefs
        this.resourceModel = appComp.resourceModel

            // Every page is built the same way: its number, the shared label prefix formatted with
            // that number, the step text, the step drawable, a per-step skippable flag and the
            // shared number-separate flag, with true passed as the default to getBoolean for both
            // flags. For example, a prefix of "Step %d" would label page 3 as "Step 3".
            val list = mutableListOf<OnboardingItem>(
                OnboardingItem(
                    1,
                    String.format(
                        resourceModel.getString(R.string.onboarding_label_prefix),
                        1
                    ),
                    resourceModel.getString(
                        R.string.onboarding_label_step1
                    ),
                    R.drawable.step1,
                    resourceModel.getBoolean(R.bool.onboarding_step1_skippable, true),
                    resourceModel.getBoolean(R.bool.onboarding_item_number_separate, true)
                ) {
                    // The callback reads the current step instead of using the page's own number,
                    // so it advances from wherever the pager is (for example from 2 to 3),
                    // whichever page's callback runs.
                    currentStep.set(currentStep.get()!! + 1)
                },
                OnboardingItem(
                    2,
                    String.format(
                        resourceModel.getString(R.string.onboarding_label_prefix),
                        2
                    ),
                    resourceModel.getString(
                        R.string.onboarding_label_step2
                    ),
                    R.drawable.step2,
                    resourceModel.getBoolean(R.bool.onboarding_step2_skippable, true),
                    resourceModel.getBoolean(R.bool.onboarding_item_number_separate, true)
                ) {
                    currentStep.set(currentStep.get()!! + 1)
                },
                OnboardingItem(
                    3,
                    String.format(
                        resourceModel.getString(R.string.onboarding_label_prefix),
                        3
                    ),
                    resourceModel.getString(
                        R.string.onboarding_label_step3
                    ),
                    R.drawable.step3,
                    resourceModel.getBoolean(R.bool.onboarding_step3_skippable, true),
                    resourceModel.getBoolean(R.bool.onboarding_item_number_separate, true)
                ) {
                    currentStep.set(currentStep.get()!! + 1)
                },
                OnboardingItem(
                    4,
                    String.format(
                        resourceModel.getString(R.string.onboarding_label_prefix), 4
                    ),
                    resourceModel.getString(
                        R.string.onboarding_label_step4
                    ),
                    R.drawable.step4,
                    resourceModel.getBoolean(R.bool.onboarding_step4_skippable, true),
                    resourceModel.getBoolean(R.bool.onboarding_item_number_separate, true)
                ) {
                    currentStep.set(currentStep.get()!! + 1)
                },
                OnboardingItem(
                    5,
                    String.format(
                        resourceModel.getString(R.string.onboarding_label_prefix), 5
                    ),
                    resourceModel.getString(
                        R.string.onboarding_label_step5
                    ),
                    R.drawable.step5,
                    resourceModel.getBoolean(R.bool.onboarding_step5_skippable, true),
                    resourceModel.getBoolean(R.bool.onboarding_item_number_separate, true)
                ) {
                    currentStep.set(currentStep.get()!! + 1)
                }
            )

        // Each page reaches this model (its go button opens the login) through parent.
        list.forEach { it.parent = this }
        // The parents are set before the items are added, so any observer notified by pages
        // already sees each item linked to this model.
        pages.addAll(list)
    }

}
