package app.survey;

/**
 * Handler type of RouteConsumer ids 5 to 7 and 10. A handler passed with one of those ids
 * implements it.
 */
public interface ListHandler extends ActionHandler {
}
