package app.survey;

/**
 * Handler type of ActionConsumer ids 23 to 26. A handler passed with one of those ids
 * implements it.
 */
public interface StepHandler extends ActionHandler {
}
