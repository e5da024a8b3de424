/*
 * Forwards each value an RxJava stream emits to a handler whose concrete type depends on the id
 * set at construction. accept casts the stored Function1 to that type, calls its invoke with the
 * value and ignores whatever it returns. The caller must supply a handler that really is of the
 * id's type. Otherwise the cast throws ClassCastException each time a value arrives, while
 * construction itself never checks the pairing.
 */
package app.survey;

import app.survey.ActionHandler;
import kotlin.jvm.functions.Function1;
import io.reactivex.functions.Consumer;

/**
 * Bridges RxJava consumers to delegate functions.
 */
public final class RouteConsumer implements Consumer {

  public final int id;

  /**
   * Typed as a wildcard Function1, so accept can pass a plain Object without generic checks; the
   * cast in accept decides which invoke actually runs.
   */
  public final Function1<?, ?> handler;

  public RouteConsumer(int id, Function1<?, ?> handler) {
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
    // RouteHandler covers ids 14, 15, 17 to 24 and 26 to 28, plus any other id through the default
    // branch, negatives included. By contrast, id 16 goes to ErrorHandler, id 25 to FailureHandler
    // and ids 2 to 4 to ConfigResultCallback.
    switch (id) {
      case 0:
        ((SplashFlowHandler)handler).invoke(value);
        return;
      case 1:
        ((SplashFlowHandler)handler).invoke(value);
        return;
      case 2:
        ((ConfigResultCallback)handler).invoke(value);
        return;
      case 3:
        ((ConfigResultCallback)handler).invoke(value);
        return;
      case 4:
        ((ConfigResultCallback)handler).invoke(value);
        return;
      case 5:
        ((ListHandler)handler).invoke(value);
        return;
      case 6:
        ((ListHandler)handler).invoke(value);
        return;
      case 7:
        ((ListHandler)handler).invoke(value);
        return;
      case 8:
        ((VersionCheckCallback)handler).invoke(value);
        return;
      case 9:
        ((ConfigResultCallback)handler).invoke(value);
        return;
      case 10:
        ((ListHandler)handler).invoke(value);
        return;
      case 11:
        ((ConfigResultCallback)handler).invoke(value);
        return;
      case 12:
        ((ChangeHandler)handler).invoke(value);
        return;
      case 13:
        ((ChangeHandler)handler).invoke(value);
        return;
      case 14:
        ((RouteHandler)handler).invoke(value);
        return;
      case 15:
        ((RouteHandler)handler).invoke(value);
        return;
      case 16:
        ((ErrorHandler)handler).invoke(value);
        return;
      case 17:
        ((RouteHandler)handler).invoke(value);
        return;
      case 18:
        ((RouteHandler)handler).invoke(value);
        return;
      case 19:
        ((RouteHandler)handler).invoke(value);
        return;
      case 20:
        ((RouteHandler)handler).invoke(value);
        return;
      case 21:
        ((RouteHandler)handler).invoke(value);
        return;
      case 22:
        ((RouteHandler)handler).invoke(value);
        return;
      case 23:
        ((RouteHandler)handler).invoke(value);
        return;
      case 24:
        ((RouteHandler)handler).invoke(value);
        return;
      case 25:
        ((FailureHandler)handler).invoke(value);
        return;
      case 26:
        ((RouteHandler)handler).invoke(value);
        return;
      case 27:
        ((RouteHandler)handler).invoke(value);
        return;
      case 28:
        ((RouteHandler)handler).invoke(value);
        return;
      default:
        ((RouteHandler)handler).invoke(value);
        return;
    }
  }
}
