package app.survey;

/**
 * Handler type of RouteConsumer ids 12 and 13. A handler passed with one of those ids
 * implements it.
 */
public interface ChangeHandler extends ActionHandler {
}
