/*
 * Sets up a swipeable onboarding screen: the layout is inflated through data binding, three
 * page-change listeners are attached to one ViewPager, and an OnboardingViewModel is bound to the
 * layout. Each listener gets its own five-entry int array: background colours and logo alpha
 * integers read from resources, and a fixed ramp from 20 to 100. The view model's two flags come
 * from string extras on the launching intent.
 */
package com.fenlevio.core.ui.activities

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import androidx.core.content.ContextCompat as ContextColors
import app.survey.OnboardingViewModel
import app.ui.BaseActivity
import app.ui.OnboardingPageListener
import app.ui.binding.ViewPagerBinding
import com.alvatix.isay.R

class OnboardingActivity : BaseActivity() {

    lateinit var binding: ViewPagerBinding
    lateinit var viewPager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_onboarding)

        // The pager is looked up by id and must be assigned before any listener below is
        // registered on it.
        viewPager = findViewById<ViewPager>(R.id.viewPager)

        val backgoundColors = intArrayOf(
            ContextColors.getColor(this, R.color.onboarding_tutorial_1_background),
            ContextColors.getColor(this, R.color.onboarding_tutorial_2_background),
            ContextColors.getColor(this, R.color.onboarding_tutorial_3_background),
            ContextColors.getColor(this, R.color.onboarding_tutorial_4_background),
            ContextColors.getColor(this, R.color.onboarding_tutorial_5_background)
        )
        // Listeners are added, not replaced, so all three react to the same page changes.
        viewPager.addOnPageChangeListener(OnboardingPageListener(this, viewPager, backgoundColors, 1))

        val logoAlphaValues = intArrayOf(
            resources.getInteger(R.integer.onboarding_step1_logo_alpha),
            resources.getInteger(R.integer.onboarding_step2_logo_alpha),
            resources.getInteger(R.integer.onboarding_step3_logo_alpha),
            resources.getInteger(R.integer.onboarding_step4_logo_alpha),
            resources.getInteger(R.integer.onboarding_step5_logo_alpha)
        )
        viewPager.addOnPageChangeListener(OnboardingPageListener(this, viewPager, logoAlphaValues, 0))

        val alphaValues = intArrayOf(20, 40, 60, 80, 100)
        viewPager.addOnPageChangeListener(OnboardingPageListener(this, viewPager, alphaValues, 2))
        screenViewModel = ViewModelProvider(this).get(OnboardingViewModel::class.java).apply {
            // String extras are parsed with toBoolean, so only "true" in any letter case yields
            // true; a missing extra or "yes" yields false.
            isFirstLoad = intent.getStringExtra("navigateToEditProfile")?.toBoolean() ?: false
            isLoading = intent.getStringExtra("navigateToDeleteProfile")?.toBoolean() ?: false
        }.also {
            binding.setViewModel(it)
        }
    }

}
