/*
 * Runs one fixed sequence for the owning view model: record a pending access request in its shared
 * preferences, open the app settings screen through the navigator, then show the activate label.
 * The id only picks which preference key is set.
 */
package app.survey;

import android.content.SharedPreferences;
import kotlin.Unit;
import app.action.ActionPerformer;

/**
 * Marks a pending access request and opens the app settings screen.
 */
public final class PendingAccessAction implements Action0 {

  public final int id;

  public final HomeOnTheRoadViewModel owner;

  public final ActionPerformer navigator;

  public PendingAccessAction(
      HomeOnTheRoadViewModel owner,
      ActionPerformer navigator, int id) {
    this.id = id;
    this.owner = owner;
    this.navigator = navigator;
  }

  @java.lang.Override
  public final java.lang.Object invoke() {
    SharedPreferences.Editor editor;
    java.lang.Object result;
    // Ids 0 and 1 record the location request; every other id, negatives included, records the
    // notifications request. The preference is applied before the link opens, and apply updates
    // the in-memory preferences at once while writing to disk in the background.
    switch (id) {
      default:
        editor = owner.getSharedPreferences().edit();
        editor.putBoolean("onTheRoadPendingNotificationsAccessRequest", true);
        editor.apply();
        ActionPerformer.openLink(navigator, "talkonline://screen/app_settings_screen");
        HomeOnTheRoadViewModel.showActivateLabel(owner);
        result = Unit.INSTANCE;
        return result;
      case 0:
        editor = owner.getSharedPreferences().edit();
        editor.putBoolean("onTheRoadPendingLocationAccessRequest", true);
        editor.apply();
        ActionPerformer.openLink(navigator, "talkonline://screen/app_settings_screen");
        HomeOnTheRoadViewModel.showActivateLabel(owner);
        result = Unit.INSTANCE;
        return result;
      case 1:
        editor = owner.getSharedPreferences().edit();
        editor.putBoolean("onTheRoadPendingLocationAccessRequest", true);
        editor.apply();
        ActionPerformer.openLink(navigator, "talkonline://screen/app_settings_screen");
        HomeOnTheRoadViewModel.showActivateLabel(owner);
        result = Unit.INSTANCE;
        return result;
    }
  }
}
