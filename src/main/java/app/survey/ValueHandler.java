package app.survey;

/**
 * Handler type of these consumer ids: ActionConsumer 4, 6, 10, 12 and 18; ErrorCallback 1. A handler passed with one of
 * those ids implements it.
 */
public interface ValueHandler extends ActionHandler {
}
