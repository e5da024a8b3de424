package app.survey;

/**
 * Handler type of ActionConsumer ids 15 to 17. A handler passed with one of those ids
 * implements it.
 */
public interface StatusHandler extends ActionHandler {
}
