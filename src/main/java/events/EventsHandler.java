package events;

import app.survey.ActionHandler;

/**
 * Handler type of app.survey.ErrorCallback ids 26 and 27. A handler passed with one of those ids
 * implements it.
 */
public interface EventsHandler extends ActionHandler {
}
