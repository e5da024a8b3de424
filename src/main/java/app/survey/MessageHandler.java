package app.survey;

/**
 * Handler type of ActionConsumer ids 19 to 22. A handler passed with one of those ids
 * implements it.
 */
public interface MessageHandler extends ActionHandler {
}
