/*
 * Handles main screen menu selections in one of two roles chosen by type. With type 0 it switches
 * tabs. It reuses a fragment found under a per-item tag or creates one per menu id, then replaces
 * the fragment container using a directional slide animation. It also keeps the navigation view's
 * checked item and the activity's selectedMenuItem in step, and tracks the screen. Any other type
 * serves drawer items. Web view and invite entries open screens, logout shows a dialog, and any
 * other item is forwarded to the bottom navigation. The drawer is then closed.
 */
package app.ui

import android.view.MenuItem
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.events.AnalyticsTracker
import fragments.HomeFragment
import fragments.ProfileFragment
import fragments.RedeemFragment
import fragments.SurveyOverviewFragment
import fragments.TransactionsFragment
import app.logging.Logger
import qd.DialogButton
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.navigation.NavigationView
import com.alvatix.isay.R
import com.fenlevio.core.ui.activities.MainActivity

/** Listener for navigation events in the main screen. */
class MainNavigationListener(val activity: MainActivity, val type: Int) :
        NavigationView.OnNavigationItemSelectedListener, NavigationBarView.OnItemSelectedListener {

  override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {

    // type is fixed at construction, so each instance follows only one of the two branches.
    when (type) {
      0 -> {
        // Only react when another tab than the current one is selected
        if (activity.selectedMenuItem?.itemId != menuItem.itemId) {
          // Only newly created fragments set a screen name here; when an existing fragment is
          // reused the tag stays empty for tracking.
          var tag = ""
          // Uses the same tag as the replace below, so a fragment added earlier for this item is
          // found again while the fragment manager still holds it.
          var fragment: Fragment? =
              activity.supportFragmentManager.findFragmentByTag("currentFragment_" + menuItem.itemId)
          // The toolbar tab icon changes only when no fragment exists yet for this item and the
          // boolean resource allows it, which defaults to true.
          if (fragment == null &&
              activity.resourceProvider().getBoolean(R.bool.is_tab_icon_shown_on_toolbar, true)) {
            // Find view with tab icon in toolbar
            activity.findViewById<Toolbar>(R.id.toolbar)?.findViewById<ImageView>(R.id.tab_icon)?.let { icon ->
              // Update icon with selected tab icon
              icon.setImageDrawable(menuItem.icon)
            }
          }
          // Create new fragment instance
          when {
            fragment != null -> {
              // Fragment is already attached, so no new fragment is created
            }
            menuItem.itemId == R.id.menu_home -> {
              Logger.log()
              tag = "home"
              fragment = HomeFragment()
            }
            menuItem.itemId == R.id.menu_profile -> {
              Logger.log()
              tag = "profile"
              fragment = ProfileFragment()
            }
            menuItem.itemId == R.id.menu_surveys -> {
              Logger.log()
              tag = "surveys"
              fragment = SurveyOverviewFragment()
            }
            menuItem.itemId == R.id.menu_history -> {
              Logger.log()
              tag = "history"
              fragment = TransactionsFragment()
            }
            menuItem.itemId == R.id.menu_redeem -> {
              Logger.log()
              tag = "redeem"
              fragment = RedeemFragment()
            }
            else -> {
              Logger.log()
              tag = "errorFragment"
              // Unknown item ids get a plain Fragment tagged errorFragment, so the replace below
              // always receives a fragment.
              fragment = Fragment()
            }
          }
          // Begin fragment transaction
          val transaction = activity.supportFragmentManager.beginTransaction()
          // On the first tab selection selectedMenuItem is null, so no custom animations are set.
          activity.selectedMenuItem?.let { selectedMenuItem ->
            // The animation depends on the direction of navigation
            if (selectedMenuItem.order < menuItem.order) {
              // Moving to a higher order, e.g. from order 1 to order 3, slides the new screen in
              // from the right and the old one out to the left.
              transaction.setCustomAnimations(
                  R.anim.slide_in_right,
                  R.anim.slide_out_left,
                  R.anim.slide_out_right,
                  R.anim.slide_in_right)
            } else {
              // Moving to an equal or lower order slides the new screen in from the left and the
              // old one out to the right.
              transaction.setCustomAnimations(
                  R.anim.slide_in_left,
                  R.anim.slide_out_right,
                  R.anim.slide_out_left,
                  R.anim.slide_in_right)
            }
          }
          // Keep the navigation view in sync with the selected tab
          activity.binding.navigationView.menu.findItem(menuItem.itemId).isChecked = true
          // Must be updated on each switch: both the early equality check and the animation
          // direction read it on the next selection.
          activity.selectedMenuItem = menuItem
          // The non-null assertion holds because every branch of the when above either found or
          // created a fragment.
          transaction.replace(R.id.fragmentContainer, fragment!!, "currentFragment_" + menuItem.itemId)
          transaction.commit()
          AnalyticsTracker.getInstance().trackScreen(tag)
        }
      }
      else -> {
        // Drawer items; whichever branch runs, the drawer is closed afterwards.
        when (menuItem.itemId) {
          R.id.menu_sub_contact -> {
            // Open web view screen
            AnalyticsTracker.getInstance().trackScreen("contact")
            // Passes the configured contact link as url when it is not empty, otherwise a path of
            // contact. This entry also adds a type parameter. The terms, faq and privacy entries
            // below follow the same url-or-path rule.
            activity.openScreen(
                deepLink = "talkonline://screen/web_view_screen",
                params =
                    mapOf(
                        if (activity.resourceProvider().getString(R.string.contact_link).isNotEmpty())
                            Pair("url", activity.resourceProvider().getString(R.string.contact_link))
                        else Pair("path", "contact"),
                        Pair("toolbar_title", activity.resourceProvider().getString(R.string.menu_contact)),
                        Pair("type", "contact us")))
          }
          R.id.menu_sub_terms -> {
            // Open web view screen
            AnalyticsTracker.getInstance().trackScreen("terms")
            activity.openScreen(
                deepLink = "talkonline://screen/web_view_screen",
                params =
                    mapOf(
                        if (activity.resourceProvider().getString(R.string.terms_and_conditions_url).isNotEmpty())
                            Pair("url", activity.resourceProvider().getString(R.string.terms_and_conditions_url))
                        else Pair("path", "terms"),
                        Pair("toolbar_title", activity.resourceProvider().getString(R.string.menu_terms))))
          }
          R.id.menu_sub_general -> {
            // Open web view screen
            AnalyticsTracker.getInstance().trackScreen("faq")
            activity.openScreen(
                deepLink = "talkonline://screen/web_view_screen",
                params =
                    mapOf(
                        if (activity.resourceProvider().getString(R.string.faq_url).isNotEmpty())
                            Pair("url", activity.resourceProvider().getString(R.string.faq_url))
                        else Pair("path", "faq"),
                        Pair("toolbar_title", activity.resourceProvider().getString(R.string.menu_faq))))
          }
          R.id.menu_sub_agb -> {
            // Open web view screen
            AnalyticsTracker.getInstance().trackScreen("privacy")
            activity.openScreen(
                deepLink = "talkonline://screen/web_view_screen",
                params =
                    mapOf(
                        if (activity.resourceProvider().getString(R.string.privacy_policy_url).isNotEmpty())
                            Pair("url", activity.resourceProvider().getString(R.string.privacy_policy_url))
                        else Pair("path", "privacy"),
                        Pair("toolbar_title", activity.resourceProvider().getString(R.string.menu_privacy))))
          }
          R.id.menu_sub_invite_friends -> {
            // Launch invite friends screen
            AnalyticsTracker.getInstance().trackScreen("invite")
            // The first matching branch wins. With link referral enabled, mode 0 and mode 1 open
            // the two link screens. Any other mode, or disabled link referral, opens the plain
            // invite friends screen.
            when {
              activity.resources.getBoolean(R.bool.is_refer_a_friend_with_link) &&
                  activity.resources.getInteger(R.integer.refer_a_friend_with_link_mode) == 0 ->
                  activity.openScreen(
                      deepLink = "talkonline://screen/invite_friend_with_link_screen",
                      params = null,
                  )
              activity.resources.getBoolean(R.bool.is_refer_a_friend_with_link) &&
                  activity.resources.getInteger(R.integer.refer_a_friend_with_link_mode) == 1 ->
                  activity.openScreen(
                      deepLink = "talkonline://screen/invite_friend_with_link_and_email_form_screen",
                      params = null,
                  )
              else ->
                  activity.openScreen(
                      deepLink = "talkonline://screen/invite_friends_screen",
                      params = null,
                  )
            }
          }
          R.id.menu_sub_logout -> {
            // activity.logout runs only from the dialog button's action, not when the item is
            // selected.
            activity.showDialog(
                activity.resourceProvider().getString(R.string.logout_alert_logout),
                activity.resourceProvider().getString(R.string.logout_alert_desc),
                null,
                DialogButton(
                    activity.resourceProvider().getString(R.string.logout_alert_logout),
                    { activity.logout() }))
          }
          else -> {
            // Items not listed above are marked checked and handed to the bottom navigation by
            // their id.
            menuItem.isChecked = true
            activity.binding.bottomNav.setSelectedItemId(menuItem.itemId)
          }
        }
        // Runs after every drawer item, including logout and forwarded items.
        activity.binding.drawer.closeDrawers()
      }
    }
    // Every selection reports true, including a reselected tab in the type 0 branch that did
    // nothing.
    return true
  }
}
