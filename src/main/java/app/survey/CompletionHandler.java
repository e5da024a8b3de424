package app.survey;

/**
 * Handler type of ErrorCallback ids 25 and 28. A handler passed with one of those ids
 * implements it.
 */
public interface CompletionHandler extends ActionHandler {
}
