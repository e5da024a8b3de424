package app.auth;

import com.fenlevio.core.entity.api.responses.ClientConfigResponse;
import com.fenlevio.core.entity.domain.Panel;
import com.fenlevio.core.entity.domain.User;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The signed-in panelist's session: the user and panel, the client configuration, login with an
 * external provider, heartbeat and logout. AuthRepository implements it over TalkOnlineService.
 */
public interface AuthenticationModel {
    User getUser();

    Panel getCachedPanel();

    boolean isLoggedIn();

    BehaviorSubject<ClientConfigResponse.ClientConfig> getConfigSubject();

    boolean restoreCachedUser();

    Observable<?> fetchUser();

    Observable<?> fetchClientConfig();

    Observable<?> fetchPanelIndex();

    Observable<?> deletePanelist();

    Observable<?> externalLogin(String providerId, String accessToken, String email, Integer locationCountnryId);

    Observable<?> unlinkExternalAuth(String providerPanelistId, String secret);

    Completable sendHeartbeat(String deviceId, String installToken, boolean tracking, boolean participatedInSurvey,
                              String lastScreenTapTimestamp, boolean isResumed, String toastMessage);

    void savePanel(Panel panel);

    void logout();

    /** Password reset step 2: the e-mailed code against the reset token; emits the response data. */
    Observable<?> passwordResetCodeVerification(String token, String code);

    /** Password reset step 3: the new password for the verified token; emits the response data. */
    Observable<?> updatePassword(String token, String password);
}
