package app.survey;

/**
 * Handler type of ActionConsumer ids 9 and 11. A handler passed with one of those ids
 * implements it.
 */
public interface SubmitHandler extends ActionHandler {
}
