package app.survey;

import kotlin.Unit;

/**
 * Starts observing the logout of the target view model.
 */
public final class InvokeTargetAction implements Action0 {

  public final int id;

  public final StartViewModel2 target;

  public InvokeTargetAction(StartViewModel2 target,
      int id) {
    this.id = id;
    this.target = target;
  }

  @java.lang.Override
  public final java.lang.Object invoke() {
    // Every id calls observeUser exactly once, so the id does not change the effect. The result
    // is always Unit.INSTANCE.
    switch (id) {
      default:
        target.observeUser();
        break;
      case 0:
        target.observeUser();
        break;
    }
    return Unit.INSTANCE;
  }
}
