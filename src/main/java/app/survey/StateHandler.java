package app.survey;

/**
 * Handler type of ErrorCallback ids 6 to 9. A handler passed with one of those ids
 * implements it.
 */
public interface StateHandler extends ActionHandler {
}
