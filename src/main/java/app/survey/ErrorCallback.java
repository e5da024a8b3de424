/*
 * Routes a received value to one of many handler types, chosen by the id fixed at construction.
 * accept casts the stored handler to the type for that id and passes the value straight to its
 * invoke, discarding any result. Pairing the id with the right handler is the caller's contract. A
 * handler whose class does not match the id's type fails with a ClassCastException on the first
 * accept, not when the object is built.
 */
package app.survey;

import events.EventsHandler;
import app.survey.ActionHandler;
import io.reactivex.functions.Consumer;
import updates.UpdatesHandler;

/**
 * Bridges RxJava consumers to delegate functions.
 */
public final class ErrorCallback implements Consumer {

  public final int id;

  /**
   * Held under the common ActionHandler type. For instance, ids 25 and 28 need a CompletionHandler
   * and ids 26 and 27 need an EventsHandler.
   */
  public final ActionHandler handler;

  public ErrorCallback(int id, ActionHandler handler) {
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
    // Most ids here share LoginResultHandler (12 to 14, 17 to 21, 23 and 24), while 22 goes to
    // FailureHandler. Any id outside 0 to 28, negatives included, reaches the default branch and
    // is treated as an UpdatesHandler.
    switch (id) {
      case 0:
        ((ResultHandler)handler).invoke(value);
        return;
      case 1:
        ((ValueHandler)handler).invoke(value);
        return;
      case 2:
        ((EventHandler)handler).invoke(value);
        return;
      case 3:
        ((ErrorHandler)handler).invoke(value);
        return;
      case 4:
        ((EventHandler)handler).invoke(value);
        return;
      case 5:
        ((EventHandler)handler).invoke(value);
        return;
      case 6:
        ((StateHandler)handler).invoke(value);
        return;
      case 7:
        ((StateHandler)handler).invoke(value);
        return;
      case 8:
        ((StateHandler)handler).invoke(value);
        return;
      case 9:
        ((StateHandler)handler).invoke(value);
        return;
      case 10:
        ((UpdateHandler)handler).invoke(value);
        return;
      case 11:
        ((UpdateHandler)handler).invoke(value);
        return;
      case 12:
        ((LoginResultHandler)handler).invoke(value);
        return;
      case 13:
        ((LoginResultHandler)handler).invoke(value);
        return;
      case 14:
        ((LoginResultHandler)handler).invoke(value);
        return;
      case 15:
        ((ProfileLockHandler)handler).invoke(value);
        return;
      case 16:
        ((ProfileLockHandler)handler).invoke(value);
        return;
      case 17:
        ((LoginResultHandler)handler).invoke(value);
        return;
      case 18:
        ((LoginResultHandler)handler).invoke(value);
        return;
      case 19:
        ((LoginResultHandler)handler).invoke(value);
        return;
      case 20:
        ((LoginResultHandler)handler).invoke(value);
        return;
      case 21:
        ((LoginResultHandler)handler).invoke(value);
        return;
      case 22:
        ((FailureHandler)handler).invoke(value);
        return;
      case 23:
        ((LoginResultHandler)handler).invoke(value);
        return;
      case 24:
        ((LoginResultHandler)handler).invoke(value);
        return;
      case 25:
        ((CompletionHandler)handler).invoke(value);
        return;
      case 26:
        ((EventsHandler)handler).invoke(value);
        return;
      case 27:
        ((EventsHandler)handler).invoke(value);
        return;
      case 28:
        ((CompletionHandler)handler).invoke(value);
        return;
      default:
        ((UpdatesHandler)handler).invoke(value);
        return;
    }
  }
}
