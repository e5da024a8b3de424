package app.survey;

/**
 * The screen that NavigationAction drives at start-up: schedule runs an action later on the
 * screen's own (main) scheduler, refresh checks the login state again and opens the next screen.
 */
public interface ScreenHost {

    void schedule(Action0 action);

    void refresh();
}
