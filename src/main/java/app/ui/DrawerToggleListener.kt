/*
 * Drives the action bar's drawer indicator from drawer events. Slide, open and close callbacks
 * move a DrawerArrowDrawable between 0 (closed) and 1 (open), and open and close also swap the
 * accessibility description and refresh the options menu. The owning activity must forward
 * configuration changes and options item selections to the matching methods. syncState is the only
 * step that installs the arrow in the action bar, so it has to run once the drawer is ready.
 */
package app.ui

import android.content.res.Configuration
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.alvatix.isay.R
import com.fenlevio.core.ui.activities.MainActivity

/** Toggle listener for drawer menu. */
class DrawerToggleListener(val activity: MainActivity, val drawerLayout: DrawerLayout) :
        DrawerLayout.DrawerListener {

  val openDrawerRes = R.string.drawer_open
  val closeDrawerRes = R.string.drawer_close
  val arrowDrawable: DrawerArrowDrawable
  val actionBarDelegate: ActionBarDrawerToggle.Delegate
  var warningShown = false

  init {
    // Throws a NullPointerException if the activity's AppCompat delegate supplies no drawer toggle
    // delegate.
    actionBarDelegate = activity.delegate.drawerToggleDelegate!!
    arrowDrawable = DrawerArrowDrawable(actionBarDelegate.actionBarThemedContext)
    actionBarDelegate.themeUpIndicator
  }

  override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    // Offsets are clamped to 0..1, so an overshoot of 1.2 draws the fully open arrow and -0.1 the
    // closed one.
    updateArrow(Math.min(1f, Math.max(0f, slideOffset)))
  }

  override fun onDrawerOpened(drawerView: View) {
    updateArrow(1f)
    actionBarDelegate.setActionBarDescription(closeDrawerRes)
    activity.invalidateOptionsMenu()
  }

  override fun onDrawerClosed(view: View) {
    updateArrow(0f)
    actionBarDelegate.setActionBarDescription(openDrawerRes)
    activity.invalidateOptionsMenu()
  }

  override fun onDrawerStateChanged(newState: Int) {
    // State changes need no handling
  }

  fun updateArrow(position: Float) {
    val toggle = arrowDrawable
    // Mirroring switches only at the two ends, so the arrow keeps its orientation while sliding
    // and flips once fully open or fully closed.
    if (position == 1f) {
      toggle.setVerticalMirror(true)
    } else if (position == 0f) {
      toggle.setVerticalMirror(false)
    }
    toggle.setProgress(position)
  }

  /** A configuration change redraws the indicator for the drawer's current state. */
  fun onConfigurationChanged(newConfig: Configuration) {
    syncState()
  }

  /** The home button opens or closes the drawer; other items are not handled here. */
  fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId != android.R.id.home) return false
    if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
      drawerLayout.closeDrawer(GravityCompat.START)
    } else {
      drawerLayout.openDrawer(GravityCompat.START)
    }
    return true
  }

  /** Synchronizes the arrow and the action bar indicator with the drawer state. */
  fun syncState() {
    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
      updateArrow(1f)
    } else {
      updateArrow(0f)
    }
    // The description names the action the button will perform: while the drawer is open it reads
    // as the close text.
    val openDrawerContentDescRes =
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
          closeDrawerRes
        } else {
          openDrawerRes
        }
    // warningShown limits the log to the first sync that finds the navigation icon hidden.
    if (!warningShown && !actionBarDelegate.isNavigationVisible) {
      Log.w(
          "ActionBarDrawerToggle",
          "DrawerToggle may not show up because NavigationIcon" +
              " is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);")
      warningShown = true
    }
    // The only place the arrow is handed to the action bar as its up indicator, together with the
    // description chosen above.
    actionBarDelegate.setActionBarUpIndicator(arrowDrawable, openDrawerContentDescRes)
  }
}
