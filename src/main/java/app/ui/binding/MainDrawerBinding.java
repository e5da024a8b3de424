/*
 * Holds typed references to the views of a drawer-based main layout, all passed in through the
 * constructor, plus a model field, and hands three of those views out again through getters that
 * return the same objects under other names.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import app.survey.AuthViewModel;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

public abstract class MainDrawerBinding extends ViewDataBinding {

    public final ConstraintLayout contentLayout;
    public final DrawerLayout drawer;
    public final LinearLayout footer;
    public final NavigationView navigationView;
    public final RelativeLayout toolbarLayout;
    public final TextView titleText;
    public final View scrim;
    public final BottomNavigationView bottomNav;
    /**
     * Public and not assigned anywhere in this class.
     */
    public AuthViewModel model;

    public MainDrawerBinding(View root
            , ConstraintLayout contentLayout
            , TextView titleText
            , View scrim
            , DrawerLayout drawer
            , LinearLayout footer
            , NavigationView navigationView
            , BottomNavigationView bottomNav
            , RelativeLayout toolbarLayout) {
        // Reserves one observable slot, which this class itself never registers.
        super(null, root, 1);
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.scrim = scrim;
        this.drawer = drawer;
        this.footer = footer;
        this.navigationView = navigationView;
        this.bottomNav = bottomNav;
        this.toolbarLayout = toolbarLayout;
    }

    /** The layout's app_update_dialog: the banner shown when a downloaded update waits for a restart. */
    public ConstraintLayout getAppUpdateDialog() {
        // Returns contentLayout itself, so this getter and that field refer to one view.
        return contentLayout;
    }

    /** The banner's restart text, which completes the update when tapped. */
    public TextView getUpdateRestartText() {
        // Returns the titleText field's view.
        return titleText;
    }

    /** The layout's background_view, behind the status bar. */
    public View getBackgroundView() {
        // Returns the scrim field's view.
        return scrim;
    }
}
