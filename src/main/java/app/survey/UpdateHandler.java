package app.survey;

/**
 * Handler type of ErrorCallback ids 10 and 11. A handler passed with one of those ids
 * implements it.
 */
public interface UpdateHandler extends ActionHandler {
}
