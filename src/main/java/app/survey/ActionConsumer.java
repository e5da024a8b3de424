/*
 * Adapts one RxJava Consumer to many differently typed handlers. The constructor fixes an integer
 * id and a handler, and each accept call uses that id to choose the handler type to cast to before
 * passing the value, unchanged, to its invoke. The caller must pair each id with a handler of the
 * matching type. The cast runs on every call, so a mismatch shows up as a ClassCastException
 * inside accept, not at construction. Nothing is returned or transformed; the handler does all the
 * work.
 */
package app.survey;

import auth.LoginHandler;
import app.survey.ActionHandler;
import io.reactivex.functions.Consumer;

/**
 * Bridges RxJava consumers to delegate functions.
 */
public final class ActionConsumer implements Consumer {

  /**
   * Selects the cast in accept and never changes after construction, so one instance always routes
   * to the same handler type.
   */
  public final int id;

  /**
   * Declared only as ActionHandler, but its runtime class must match the type the id chooses, for
   * example a StatusHandler for ids 15 to 17.
   */
  public final ActionHandler handler;

  public ActionConsumer(int id, ActionHandler handler) {
    this.id = id;
    this.handler = handler;
  }

  /**
   * Invokes the delegated function.
   *
   * @param value the received value
   */
  @java.lang.Override
  public final void accept(Object value) {
    // Several ids share a type: ids 0 to 2 all cast to ProgressHandler and ids 23 to 26 to
    // StepHandler, so those ids behave the same here and differ only in which handler the caller
    // supplied.
    switch (id) {
      case 0:
        ((ProgressHandler)
            handler).invoke(value);
        return;
      case 1:
        ((ProgressHandler)
            handler).invoke(value);
        return;
      case 2:
        ((ProgressHandler)
            handler).invoke(value);
        return;
      case 3:
        ((ResultHandler)
            handler).invoke(value);
        return;
      case 4:
        ((ValueHandler)
            handler).invoke(value);
        return;
      case 5:
        ((InputHandler)
            handler).invoke(value);
        return;
      case 6:
        ((ValueHandler)
            handler).invoke(value);
        return;
      case 7:
        ((InputHandler)
            handler).invoke(value);
        return;
      case 8:
        ((InputHandler)
            handler).invoke(value);
        return;
      case 9:
        ((SubmitHandler)
            handler).invoke(value);
        return;
      case 10:
        ((ValueHandler)
            handler).invoke(value);
        return;
      case 11:
        ((SubmitHandler)
            handler).invoke(value);
        return;
      case 12:
        ((ValueHandler)
            handler).invoke(value);
        return;
      case 13:
        ((LoginHandler)handler).invoke(value);
        return;
      case 14:
        ((ErrorHandler)handler).invoke(value);
        return;
      case 15:
        ((StatusHandler)handler).invoke(value);
        return;
      case 16:
        ((StatusHandler)handler).invoke(value);
        return;
      case 17:
        ((StatusHandler)handler).invoke(value);
        return;
      case 18:
        ((ValueHandler)
            handler).invoke(value);
        return;
      case 19:
        ((MessageHandler)
            handler).invoke(value);
        return;
      case 20:
        ((MessageHandler)
            handler).invoke(value);
        return;
      case 21:
        ((MessageHandler)
            handler).invoke(value);
        return;
      case 22:
        ((MessageHandler)
            handler).invoke(value);
        return;
      case 23:
        ((StepHandler)
            handler).invoke(value);
        return;
      case 24:
        ((StepHandler)
            handler).invoke(value);
        return;
      case 25:
        ((StepHandler)handler).invoke(value);
        return;
      case 26:
        ((StepHandler)
            handler).invoke(value);
        return;
      case 27:
        ((SplashFlowHandler)
            handler).invoke(value);
        return;
      case 28:
        ((SplashFlowHandler)
            handler).invoke(value);
        return;
      // Negative ids and ids above 28 also dispatch to SplashFlowHandler, the same as ids 27 and 28.
      default:
        ((SplashFlowHandler)
            handler).invoke(value);
        return;
    }
  }
}
