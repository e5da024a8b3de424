/*
 * Blends a color across onboarding pages as the ViewPager scrolls. Each scroll offset interpolates
 * between the current and next entries of colors, and the result is applied according to mode.
 * colors needs an entry for every page index, or the lookups go out of bounds.
 */
package app.ui

import android.animation.ArgbEvaluator
import android.os.Handler
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.viewpager.widget.ViewPager
import com.alvatix.isay.R
import com.fenlevio.core.ui.activities.OnboardingActivity
import app.survey.OnboardingViewModel

/** Listener for page changes in onboarding slider. */
class OnboardingPageListener(
    val activity: OnboardingActivity,
    val viewPager: ViewPager,
    val colors: IntArray,
    val mode: Int
    ) : ViewPager.OnPageChangeListener {
  val colorEvaluator = ArgbEvaluator()
  var currentPage = viewPager.currentItem

  /**
   * Posting defers the first coloring until after construction, on the current thread's looper.
   */
  init {
    // Initialize with the current page color
    Handler().post { onPageScrolled(currentPage, 0f, 0) }
  }

  override fun onPageScrollStateChanged(state: Int) {
    if (state == ViewPager.SCROLL_STATE_IDLE) {
      // Once scrolling settles, the page is re-read and its color applied with zero offset.
      currentPage = viewPager.currentItem
      Handler().post { onPageScrolled(currentPage, 0f, 0) }
    }
  }

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    val color1 = colors[position]
    val color2 =
        when {
          // On the last page there is no next color, so both ends match and the offset has no
          // effect.
          position != colors.size - 1 -> {
            colors[position + 1]
          }
          else -> {
            colors[position]
          }
        }
    // For example, position 1 with offset 0.5 yields the color halfway between colors[1] and
    // colors[2].
    val res = colorEvaluator.evaluate(positionOffset, color1, color2) as Int
    applyColor(res)
  }

  override fun onPageSelected(position: Int) {
    // Selection is handled through the scroll callbacks
  }

  fun applyColor(color: Int) {
    // Mode 0 sets the logo alpha to the value divided by 100, mode 1 stores it in the view model,
    // and any other mode sets the progress bar.
    when (mode) {
      0 -> {
        (activity.findViewById<ImageView>(R.id.talkonlinelogo)).alpha = color / 100F
      }
      1 -> {
        (activity.binding.viewModel as OnboardingViewModel).currentColor.set(color)
      }
      else -> {
        (activity.findViewById<ProgressBar>(R.id.onboardingProgress)).progress = color
      }
    }
  }
}
