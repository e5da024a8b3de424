/*
 * Builds one instance of each panel service in a fixed order and keeps them in public fields for
 * the rest of the app. Most services share the same authorization wrapper and environment, and
 * several also get the message queue. The bundle's uploader goes to the survey and device
 * services, and the bundle's component factory goes to the notification helper. Every field is
 * final except the timer, which stays null when no keyguard manager is available.
 */
package app.panel.sync;

import android.app.KeyguardManager;
import android.os.SystemClock;

import com.alvatix.isay.AlvatixPanelApp;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;

import app.messaging.util.MessageQueue;
import authorization.AuthorizationServiceWrapper;
import keyguard.KeyguardHelper;
import upload.Uploader;

public final class ServiceRegistry {
    public final AccountViewModel clock;
    public final ViewModelAction schedule;
    public final AppConfig config;
    public final ResourceModel preferences;
    public final NotificationHelper notificationHelper;
    public final DeviceInfo deviceInfo;
    public final ClockState timing;
    public final NetworkCheck statsTracker;
    /**
     * Not final because it is only assigned when a KeyguardHelper could be built, so callers must
     * expect null here.
     */
    public AppTimer timer;
    public final Dialog2 network;
    public final QuestionLoader questionLoader;
    public final PasswordResetViewModel answerRepository;
    public final SurveyItem panelClient;
    public final UploadManager upload;
    public final SurveyInviteItem sessionStore;
    public final SyncManager sync;
    public final ActionCallback surveyStore;
    public final EventLogger logger;
    public final LocaleProvider localeProvider;
    public final DataChecker dataChecker;

    public ServiceRegistry(AlvatixPanelApp app, MessageQueue mq, AuthorizationServiceWrapper authService, ServiceBundle bundle, ComponentFactory componentFactory, Environment environment) {
        KeyguardManager km = app.getSystemService(KeyguardManager.class);
        // getSystemService can return null, so the helper, and later the timer, exist only when a
        // KeyguardManager is present.
        KeyguardHelper kh = (km != null) ? new KeyguardHelper(km, 22) : null;
        // This local store is handed only to the session store below.
        LocalStore localStore = new LocalStore(app);
        this.sessionStore = new SurveyInviteItem(authService, mq, environment, localStore);
        this.surveyStore = new ActionCallback(authService, mq, environment);
        this.questionLoader = new QuestionLoader(authService, mq, environment);
        this.answerRepository = new PasswordResetViewModel(authService, mq, environment);
        // bundle.uploader must really be an Uploader, or this cast throws ClassCastException
        // before the registry is built.
        this.panelClient = new SurveyItem(authService, mq, environment, (Uploader) bundle.uploader, componentFactory);
        this.deviceInfo = new DeviceInfo(authService, mq, environment, (Uploader) bundle.uploader);
        LocaleProvider provider = new LocaleProvider(authService);
        new HashSet<>();
        new ArrayList<>();
        // authService.cache must hold a ComponentFactory, or this cast throws during construction.
        Object factoryState = ((ComponentFactory) authService.cache).state;
        this.localeProvider = provider;
        this.notificationHelper = new NotificationHelper(authService, environment, app, (ComponentFactory) bundle.componentFactory);
        this.preferences = new ResourceModel(app, mq, environment);
        this.sync = new SyncManager(authService, environment);
        if (kh != null) {
            this.timer = new AppTimer(kh, mq, environment);
        }
        this.schedule = new ViewModelAction(authService, environment);
        this.statsTracker = new NetworkCheck(authService, environment);
        this.clock = new AccountViewModel(authService, environment);
        // The first call creates the process-wide SingletonHolder and the second call returns that
        // same instance, since getInstance never reads its argument.
        SingletonHolder.getInstance(new AppContext(app));
        this.config = new AppConfig(authService);
        SingletonHolder.getInstance(new AppContext(app));
        this.logger = new EventLogger(authService);
        Object sharedState = UploadManager.sharedState;
        byte[] uploadBytes = {};
        // Each of these steps runs the named class's scramble on a fresh array and key, then
        // interns the bytes as a UTF-8 string before that service is built.
        UploadManager.scramble(uploadBytes, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        new String(uploadBytes, charset).intern();
        byte[] moreUploadBytes = {};
        UploadManager.scramble(moreUploadBytes, new byte[]{});
        new String(moreUploadBytes, charset).intern();
        this.upload = new UploadManager(authService, environment);
        byte[] clockBytes = {};
        ClockState.scramble(clockBytes, new byte[]{});
        new String(clockBytes, charset).intern();
        byte[] moreClockBytes = {};
        ClockState.scramble(moreClockBytes, new byte[]{});
        new String(moreClockBytes, charset).intern();
        ClockState clockState = new ClockState(authService, environment);
        // Wall-clock time and elapsed realtime are taken back to back so both refer to the same
        // start; elapsedRealtime keeps counting when the wall clock is changed.
        clockState.startedAtMillis = System.currentTimeMillis();
        clockState.startedAtElapsed = SystemClock.elapsedRealtime();
        this.timing = clockState;
        // Unlike the other services here, this one also receives the application object.
        this.network = new Dialog2(authService, environment, app);
        byte[] checkerBytes = {};
        DataChecker.scramble(checkerBytes, new byte[]{});
        new String(checkerBytes, charset).intern();
        byte[] moreCheckerBytes = {};
        DataChecker.scramble(moreCheckerBytes, new byte[]{});
        new String(moreCheckerBytes, charset).intern();
        this.dataChecker = new DataChecker(authService, environment);
    }
}
