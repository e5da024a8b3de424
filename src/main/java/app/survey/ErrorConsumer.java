/*
 * Accepts values from a stream and does nothing with them beyond a type check chosen by the fixed
 * id.
 */
package app.survey;

import com.fenlevio.core.entity.domain.Panel;

import app.survey.ActionHandler;
import io.reactivex.functions.Consumer;

/**
 * Receives values and ignores them.
 */
public final class ErrorConsumer implements Consumer {

  public final int id;

  public ErrorConsumer(int id, ActionHandler handler) {
    this.id = id;
  }

  /**
   * Ignores the received value.
   *
   * @param value the received value
   */
  @java.lang.Override
  public final void accept(java.lang.Object value) {
    // Id 2 expects a Panel and every other id expects a Throwable. A value of another class throws
    // ClassCastException here, while null passes the cast.
    switch (id) {
      case 0:
        java.lang.Throwable it = (java.lang.Throwable)value;
        return;
      case 1:
        it = (java.lang.Throwable)value;
        return;
      case 2:
        Panel panel = (Panel)value;
        return;
      case 3:
        it = (java.lang.Throwable)value;
        return;
      default:
        it = (java.lang.Throwable)value;
        return;
    }
  }
}
