package updates;

import app.survey.ActionHandler;

/**
 * Handler type of app.survey.ErrorCallback ids above 28 and below 0. A handler passed with one of those ids
 * implements it.
 */
public interface UpdatesHandler extends ActionHandler {
}
