package app.survey;

/**
 * Handler type of ErrorCallback ids 2, 4 and 5. A handler passed with one of those ids
 * implements it.
 */
public interface EventHandler extends ActionHandler {
}
