package app.survey;

/**
 * Handler type of ActionConsumer ids 5, 7 and 8. A handler passed with one of those ids
 * implements it.
 */
public interface InputHandler extends ActionHandler {
}
