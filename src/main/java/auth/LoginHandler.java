package auth;

import app.survey.ActionHandler;

/**
 * Handler type of app.survey.ActionConsumer ids 13. A handler passed with one of those ids
 * implements it.
 */
public interface LoginHandler extends ActionHandler {
}
