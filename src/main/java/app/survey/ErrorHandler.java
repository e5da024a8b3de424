package app.survey;

/**
 * Handler type of these consumer ids: ActionConsumer 14, ErrorCallback 3, RouteConsumer 16. A handler passed with one of
 * those ids implements it.
 */
public interface ErrorHandler extends ActionHandler {
}
