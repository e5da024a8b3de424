/*
 * A no-argument action on a ScreenHost. Kinds 0 and 1 do not refresh at once; they schedule a new
 * NavigationAction on the same host, kind 3 and kind 2 respectively. Those scheduled kinds, like
 * any other kind, call refresh, which happens only when the host runs what was scheduled.
 */
package app.survey;

import kotlin.Unit;

public final class NavigationAction implements Action0 {
    public final int kind;
    public final ScreenHost host;

    public NavigationAction(ScreenHost screenHost, int kind) {
        this.kind = kind;
        this.host = screenHost;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ScreenHost screenHost = this.host;
                screenHost.schedule(new NavigationAction(screenHost, 3));
                return Unit.INSTANCE;
            case 1:
                ScreenHost screenHost2 = this.host;
                screenHost2.schedule(new NavigationAction(screenHost2, 2));
                return Unit.INSTANCE;
            case 2:
                this.host.refresh();
                return Unit.INSTANCE;
            default:
                this.host.refresh();
                return Unit.INSTANCE;
        }
    }
}
