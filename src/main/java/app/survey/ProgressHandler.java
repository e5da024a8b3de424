package app.survey;

/**
 * Handler type of ActionConsumer ids 0 to 2. A handler passed with one of those ids
 * implements it.
 */
public interface ProgressHandler extends ActionHandler {
}
