/*
 * Holds bindable state for a reset form: a loading flag, a send-enabled value starting FALSE, a
 * status value starting at NormalState, and the typed code and token. The constructor takes
 * everything else from the app-wide AppModule: IO and main-thread schedulers built from its app
 * context, plus the localized strings and authentication model from their providers.
 * BaseProviderComponent's component must be an AppModule before construction, or the cast throws.
 */
package app.survey;

import io.reactivex.Scheduler;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import app.auth.AuthenticationModel;
import core.BaseComponentProvider;
import app.data.LocalizedStrings;
import app.injection.AppContext;
import app.injection.AppModule;
import app.injection.IoSchedulerFactory;
import app.injection.SchedulerProvider;
import codeinput.NormalState;

public final class PasswordResetViewModel extends BaseViewModel {
    public final ObservableBoolean isLoading = new ObservableBoolean(false);
    public final ObservableField sendEnabled = new ObservableField(Boolean.FALSE);
    public final ObservableField statusText = new ObservableField(NormalState.INSTANCE);
    /**
     * The typed code and the verification token both start as empty strings, not null.
     */
    public String code = "";
    public String token = "";
    /**
     * Field initializers run before the constructor body, so when PasswordResetAction kind 0 is
     * built here, the schedulers, authenticationModel and resourceModel of this instance are still
     * null.
     */
    public final PasswordResetAction resetAction = new PasswordResetAction(this, 0);
    public final AuthenticationModel authenticationModel;
    public final Scheduler ioScheduler;
    public final Scheduler mainScheduler;
    public final LocalizedStrings resourceModel;

    public PasswordResetViewModel() {
        // Every dependency below comes from this one component; nothing is passed in, so tests
        // cannot inject replacements through the constructor.
        AppModule appModule = (AppModule) BaseComponentProvider.getBaseComponent();
        AppContext context = appModule.getAppContext();
        Scheduler ioScheduler = IoSchedulerFactory.get(context);
        this.ioScheduler = ioScheduler;
        Scheduler mainThreadScheduler = SchedulerProvider.mainThreadScheduler(context);
        this.mainScheduler = mainThreadScheduler;
        Object obj = appModule.getLocalizedStringsProvider().get();
        this.resourceModel = (LocalizedStrings) obj;
        Object obj2 = appModule.getAuthenticationModelProvider().get();
        this.authenticationModel = (AuthenticationModel) obj2;
    }
}
