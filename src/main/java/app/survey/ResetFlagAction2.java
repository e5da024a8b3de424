/*
 * Clears the owner's on-the-road enabled flag and returns Unit.INSTANCE.
 */
package app.survey;

import app.survey.Action0;
import kotlin.Unit;

/**
 * Resets the pending flag of the view model.
 */
public final class ResetFlagAction2 implements Action0 {

  public final int id;

  public final HomeOnTheRoadViewModel owner;

  public ResetFlagAction2(
      HomeOnTheRoadViewModel owner, int id) {
    this.id = id;
    this.owner = owner;
  }

  @java.lang.Override
  public final java.lang.Object invoke() {
    java.lang.Object result;
    // Every branch, including the default for any id outside 0 to 2, performs the same single
    // write of false. The id therefore never changes the outcome, and an instance can be built
    // with any id value.
    switch (id) {
      default:
        owner.getOnTheRoadEnabled().set(false);
        result = Unit.INSTANCE;
        return result;
      case 0:
        owner.getOnTheRoadEnabled().set(false);
        result = Unit.INSTANCE;
        return result;
      case 1:
        owner.getOnTheRoadEnabled().set(false);
        result = Unit.INSTANCE;
        return result;
      case 2:
        owner.getOnTheRoadEnabled().set(false);
        result = Unit.INSTANCE;
        return result;
    }
  }
}
