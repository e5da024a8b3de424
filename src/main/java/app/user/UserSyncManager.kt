/*
 * Sends a heartbeat through AuthenticationModel that reports the push subscription id, whether
 * notifications are enabled, the stored talk-on-the-road and fluzo settings and the tracking
 * device id. startListening reads those settings, then an Observable reads the push subscription
 * id on the IO scheduler and hands it to syncUser on the main scheduler. syncUser starts the
 * heartbeat call with the same IO and main scheduler pair.
 */
package app.user

import android.content.Context
import android.content.SharedPreferences
import androidx.core.app.NotificationManagerCompat
import app.auth.AuthenticationModel
import app.data.LocalizedStrings
import app.managers.PreferenceStore
import app.logging.Logger2
import app.survey.ResponseMapper
import com.onesignal.OneSignal
import core.CoreApplication
import io.reactivex.Observable
import io.reactivex.Scheduler

class UserSyncManager(
    private val context: Context,
    private val ioScheduler: Scheduler,
    private val mainScheduler: Scheduler,
    private val authModel: AuthenticationModel,
    private val resourceModel: LocalizedStrings,
    private val sharedPreferences: SharedPreferences
) : PreferenceStore {

    private fun syncUser(pushToken: String, talkOnTheRoad: Boolean, fluzoUserId: String?, fluzo: Boolean) {
        val externalId = OneSignal.User.externalId
        // The catch only covers building and subscribing to the call; errors emitted later by the
        // heartbeat stream go to the ResponseMapper(6) handler instead.
        try {
            val subscribeNotifications = NotificationManagerCompat.from(context).areNotificationsEnabled()
            val deviceId = CoreApplication.trackingManager?.deviceIdString
            authModel.sendHeartbeat(pushToken, externalId, subscribeNotifications, talkOnTheRoad, fluzoUserId, fluzo, deviceId)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(SyncCompleteObserver(), ResponseMapper(6)::invoke)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun startListening() {
        Logger2.log()
        // Settings are read once per call, so changes made after this point reach the server only
        // on the next startListening.
        val talkOnTheRoad = sharedPreferences.getBoolean("talk_on_the_road", false)
        val fluzo = sharedPreferences.getBoolean("fluzo", false)
        val fluzoUserId = sharedPreferences.getString("fluzo_user_id", "")

        Logger2.log()
        Observable.create<String> { emitter ->
            // Emits the current push subscription id
            emitter.onNext(OneSignal.User.pushSubscription.id)
            emitter.onComplete()
        }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                { pushToken ->
                    syncUser(pushToken, talkOnTheRoad, fluzoUserId, fluzo)
                },
                { error ->
                    error.printStackTrace()
                }
            )
    }
}
