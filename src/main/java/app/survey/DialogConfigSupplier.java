/*
 * Returns a fixed value chosen by the id given at construction; it takes no input and holds no
 * state beyond that id. Ids 1 to 5 return the standard positive, negative, neutral, dismiss and
 * cancel actions of DialogConfiguration, and id 6 returns the dismiss action of
 * MultiOptionsDialogConfiguration.
 */
package app.survey;

import app.ui.BaseActivity;
import com.fenlevio.core.entity.DialogConfiguration;
import com.fenlevio.core.entity.MultiOptionsDialogConfiguration;
import com.fenlevio.core.ui.activities.FragmentContainerActivity;
import com.fenlevio.core.ui.activities.SurveyActivity;
import kotlin.Unit;

/**
 * Supplies default values selected by id.
 */
public final class DialogConfigSupplier implements Action0 {

  public final int id;

  public DialogConfigSupplier(int id) {
    this.id = id;
  }

  @java.lang.Override
  public final java.lang.Object invoke() {
    java.lang.Object config;
    java.lang.Object result;
    // Ids 0, 7 and 8, and every other id that falls to the default branch (negatives included),
    // return Unit.INSTANCE, so only ids 1 to 6 produce a configuration object.
    switch (id) {
      case 0:
        result = Unit.INSTANCE;
        return result;
      case 1:
        config = DialogConfiguration.defaultPosAction();
        return config;
      case 2:
        config = DialogConfiguration.defaultNegAction();
        return config;
      case 3:
        config = DialogConfiguration.defaultNeutralAction();
        return config;
      case 4:
        config = DialogConfiguration.defaultDismissAction();
        return config;
      case 5:
        config = DialogConfiguration.defaultCancelAction();
        return config;
      case 6:
        config = MultiOptionsDialogConfiguration.defaultDismissAction();
        return config;
      case 7: {
        int stability = BaseActivity.stability;
        result = Unit.INSTANCE;
        return result;
      }
      case 8: {
        int stability = FragmentContainerActivity.stability;
        result = Unit.INSTANCE;
        return result;
      }
      default: {
        int stability = SurveyActivity.stability;
        result = Unit.INSTANCE;
        return result;
      }
    }
  }
}
