package signup;

import app.survey.ActionHandler;

/**
 * Handler type of app.survey.ConsumerCallback ids 16 and 28. A handler passed with one of those ids
 * implements it.
 */
public interface SignUpCallback extends ActionHandler {
}
