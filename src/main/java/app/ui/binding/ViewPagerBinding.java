/*
 * Declares a binding for a layout with one ViewPager and a nullable OnboardingViewModel. The
 * constructor gives the base class three observable slots and keeps the pager supplied by the
 * subclass.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.survey.OnboardingViewModel;

public abstract class ViewPagerBinding extends androidx.databinding.ViewDataBinding {

    public final ViewPager viewPager;
    @Nullable
    public OnboardingViewModel viewModel;

    public ViewPagerBinding(View root, ViewPager viewPager) {
        super(null, root, 3);
        this.viewPager = viewPager;
    }

    public abstract void setViewModel(@Nullable OnboardingViewModel model);
}
