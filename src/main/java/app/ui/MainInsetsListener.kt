/*
 * Paints the view with cutout_color and pads its left and right by the status-bar insets, clearing
 * top and bottom padding, then returns the insets unconsumed so child views still receive them.
 */
package app.ui

import android.view.View
import android.view.WindowInsets
import com.alvatix.isay.R
import com.fenlevio.core.ui.activities.MainActivity
import androidx.core.content.ContextCompat as ContextColors

class MainInsetsListener(val activity: MainActivity) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        val statusbarInsets = insets.getInsets(WindowInsets.Type.statusBars());
        view.setBackgroundColor(ContextColors.getColor(activity, R.color.cutout_color));
        view.setPadding(statusbarInsets.left, 0, statusbarInsets.right, 0);
        return insets;
    }
}
