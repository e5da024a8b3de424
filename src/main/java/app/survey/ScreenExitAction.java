/*
 * Actions for leaving an account screen. Kind 0 fetches the user on the view model's IO scheduler
 * and observes on its main scheduler, adding the subscription to the view model's disposables.
 * Success goes to ResultHandler2 kind 29, which wraps a kind 3 ScreenExitAction; errors go to
 * LoginResultHandler kind 14. Every other kind closes the screen: with closeOnBack set, it opens
 * the main screen deep link with extra_flags 32768 and finishes, otherwise it just finishes.
 */
package app.survey;

import app.data.AuthRepository;
import kotlin.Unit;
import app.action.ActionPerformer;
import app.ui.BaseActivity;
import util.IntentFlags;

public final class ScreenExitAction implements Action0 {
    public final int kind;
    public final ActionPerformer performer;
    public final AccountViewModel viewModel;

    public ScreenExitAction(AccountViewModel accountViewModel, ActionPerformer actionPerformer, int kind) {
        this.kind = kind;
        this.viewModel = accountViewModel;
        this.performer = actionPerformer;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                AccountViewModel accountViewModel = this.viewModel;
                // getAuthenticationModel must return an AuthRepository or this cast fails. A kind
                // 3 ScreenExitAction, which closes the screen, is handed to the success handler
                // along with the view model.
                accountViewModel.getDisposables().add(((AuthRepository) accountViewModel.getAuthenticationModel()).fetchUser().subscribeOn(accountViewModel.getIoScheduler()).observeOn(accountViewModel.getMainScheduler()).subscribe(new SwitchConsumer(22, new ResultHandler2(29, accountViewModel, new ScreenExitAction(accountViewModel, this.performer, 3))), new SwitchConsumer(23, new LoginResultHandler(accountViewModel, 14))));
                return Unit.INSTANCE;
            case 1:
                // Kinds 1, 2 and the default run identical code, so every nonzero kind, negative
                // ones included, behaves the same.
                if (this.viewModel.getCloseOnBack()) {
                    ((BaseActivity) this.performer).openDeepLinkAndFinish("talkonline://screen/main_screen", IntentFlags.mapOf("extra_flags", "32768"));
                } else {
                    ((BaseActivity) this.performer).finish();
                }
                return Unit.INSTANCE;
            case 2:
                if (this.viewModel.getCloseOnBack()) {
                    ((BaseActivity) this.performer).openDeepLinkAndFinish("talkonline://screen/main_screen", IntentFlags.mapOf("extra_flags", "32768"));
                } else {
                    ((BaseActivity) this.performer).finish();
                }
                return Unit.INSTANCE;
            default:
                if (this.viewModel.getCloseOnBack()) {
                    ((BaseActivity) this.performer).openDeepLinkAndFinish("talkonline://screen/main_screen", IntentFlags.mapOf("extra_flags", "32768"));
                } else {
                    ((BaseActivity) this.performer).finish();
                }
                return Unit.INSTANCE;
        }
    }
}
