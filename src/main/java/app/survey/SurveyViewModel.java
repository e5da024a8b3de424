/*
 * Supplies a token-login flow with its schedulers, token and unlink call, resolving its
 * dependencies from the app-wide AppModule in the constructor. getLoginToken returns surveyTitle,
 * so that field must be set before the flow reads the token. nav ignores its argument and calls
 * DisconnectDialogHandler kind 1 with TRUE directly, then returns null.
 */
package app.survey;

import io.reactivex.Scheduler;

import androidx.databinding.ObservableField;

import app.auth.AuthenticationModel;
import core.BaseComponentProvider;
import app.data.LocalizedStrings;
import app.data.SurveyRepository;
import app.injection.AppContext;
import app.injection.AppModule;
import app.injection.SchedulerProvider;
import app.user.AuthTokenStore;
import app.user.AuthStateManager;
import app.injection.IoSchedulerFactory;

public final class SurveyViewModel extends BaseViewModel implements TokenLoginViewModel {
    public AuthStateManager currentSurvey;
    public String surveyTitle;
    /**
     * An ObservableField of Boolean that starts TRUE, not an ObservableBoolean starting false.
     */
    public final ObservableField loading = new ObservableField(Boolean.TRUE);
    public final Scheduler ioScheduler;
    public final Scheduler mainScheduler;
    public final AuthenticationModel authenticationModel;
    public final LocalizedStrings localizedStrings;

    public SurveyViewModel() {
        // BaseComponentProvider's component must be an AppModule, or construction fails with
        // ClassCastException.
        AppModule appModule = (AppModule) BaseComponentProvider.getBaseComponent();
        AppContext context = appModule.getAppContext();
        Scheduler ioScheduler = IoSchedulerFactory.get(context);
        this.ioScheduler = ioScheduler;
        Scheduler mainThreadScheduler = SchedulerProvider.mainThreadScheduler(context);
        this.mainScheduler = mainThreadScheduler;
        Object obj = appModule.getAuthenticationModelProvider().get();
        this.authenticationModel = (AuthenticationModel) obj;
        AuthTokenStore authTokenStore = (AuthTokenStore) appModule.getAuthTokenStoreProvider().get();
        SurveyRepository surveyRepository = (SurveyRepository) appModule.getSurveyRepositoryProvider().get();
        Object obj4 = appModule.getLocalizedStringsProvider().get();
        this.localizedStrings = (LocalizedStrings) obj4;
        // Called only for its effect; any result is not kept.
        appModule.providePrefs();
    }

    // The confirmed unlink (ScreenAction kind 1): the NetID account this screen was opened with is unlinked, no
    // password asked; success goes on through DisconnectDialogHandler kind 1.
    @Override
    public TokenLoginViewModel.TokenLogin getAuthenticationModel() {
        // The lambda ignores panel and passes null as unlinkExternalAuth's second argument, so
        // only providerPanelistId reaches the authentication model.
        return (providerPanelistId, panel) -> authenticationModel.unlinkExternalAuth(providerPanelistId, null);
    }

    @Override
    public String getLoginToken() {
        // Null until surveyTitle is assigned, since the constructor never sets it.
        return surveyTitle;
    }

    @Override
    public Scheduler getIoScheduler() {
        return ioScheduler;
    }

    @Override
    public Scheduler getMainScheduler() {
        return mainScheduler;
    }

    @Override
    public Object nav(String providerPanelistId) {
        // The argument is not used, and TRUE is passed as if the user had confirmed.
        new DisconnectDialogHandler(this, 1).invoke(Boolean.TRUE);
        return null;
    }
}
