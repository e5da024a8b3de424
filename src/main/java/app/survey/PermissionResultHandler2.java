/*
 * Reacts to a PermissionResult for the view model. When the request code equals the owner's third
 * request code, it checks the notification permission and then either sets on-the-road mode to the
 * configured flag or shows the activate label. Any other code is only logged, and Unit.INSTANCE is
 * always returned.
 */
package app.survey;

import app.ui.BaseActivity;
import com.fenlevio.core.entity.PermissionResult;
import androidx.core.content.ContextCompat;
import app.survey.ActionHandler;
import kotlin.Unit;
import app.logging.Logger2;
import app.action.ActionPerformer;

/**
 * Handles the result of the notification permission request.
 */
public final class PermissionResultHandler2 implements ActionHandler {

  public final HomeOnTheRoadViewModel owner;

  public final ActionPerformer navigator;

  public final boolean retryOnGranted;

  public PermissionResultHandler2(
      HomeOnTheRoadViewModel owner,
      ActionPerformer navigator, boolean retryOnGranted) {
    this.owner = owner;
    this.navigator = navigator;
    this.retryOnGranted = retryOnGranted;
  }

  @java.lang.Override
  public final java.lang.Object invoke(Object value) {
    java.lang.Object result;
    PermissionResult it = (PermissionResult)value;
    int requestCode = it.getRequestCode();
    HomeOnTheRoadViewModel owner = this.owner;
    if (requestCode == owner.getRequestCodeThird()) {
      // The navigator must be a BaseActivity because it is cast here to serve as the Context for
      // the permission check; a result of 0 is PERMISSION_GRANTED.
      BaseActivity activity = (BaseActivity)navigator;
      if (ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") == 0) {
        owner.setOnTheRoad(retryOnGranted);
      } else {
        HomeOnTheRoadViewModel.showActivateLabel(owner);
      }
    } else {
      it.getRequestCode();
      Logger2.log();
    }
    result = Unit.INSTANCE;
    return result;
  }
}
