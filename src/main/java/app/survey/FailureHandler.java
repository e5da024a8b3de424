package app.survey;

/**
 * Handler type of these consumer ids: ErrorCallback 22, RouteConsumer 25. A handler passed with one of
 * those ids implements it.
 */
public interface FailureHandler extends ActionHandler {
}
