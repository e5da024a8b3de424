/*
 * Backs the sound buddy toggle item. The stored "fluzo" flag sets the initial label and isActive,
 * and each later change of isActive becomes an Rx stream handled by SoundBuddyActions. onInit
 * first resumes a pending exact-alarm or microphone request by sending SoundBuddyActions to the
 * parent's events; only when neither is pending does it act on the stored flag. setAudioListening
 * hands enabling to the parent as a MicrophonePermissionAction and handles disabling itself by
 * clearing the stored flag and user id.
 */
package app.survey

import android.content.SharedPreferences
import androidx.databinding.Observable.OnPropertyChangedCallback
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.z0_2
import app.data.LocalizedStrings
import app.injection.AppComponentImpl
import app.injection.SchedulerProvider
import app.logging.Logger
import app.managers.PreferenceStore
import com.alvatix.isay.R
import core.BaseComponentProvider
import core.CoreApplication
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable

/**
 * Handles Audio Listening interactions
 *
 */
class AudioListeningViewModel : ObservableViewModel() {

    val label = ObservableField("")
    val isActive = ObservableBoolean()
    var toggleInProgress = false
    var subscription : Disposable?=null

    val mainScheduler: Scheduler
    val ioScheduler: Scheduler
    val resourceModel: LocalizedStrings
    val sharedPreferences: SharedPreferences
    val adManager: PreferenceStore

    init {
        Logger.v()
        val component = BaseComponentProvider.initBaseComponent() as AppComponentImpl
        val appModule = component.appModule
        mainScheduler = SchedulerProvider.mainThreadScheduler(appModule.appContext)
        ioScheduler = z0_2.l(appModule)
        resourceModel = component.resourceModelProvider.get()
        sharedPreferences = component.sharedPreferences
        adManager = component.adManagerProvider.get()
        val authenticationModel = component.authenticationModelProvider.get()
        val audioListeningManager = CoreApplication.audiolisteningManager
        Logger.v()

        propertyId = R.layout.item_audiolistening
        // The stored flag picks the label: when on, the item shows the deactivate text, and when
        // off, the activate text.
        val isOn = sharedPreferences.getBoolean("fluzo", false)
        if(isOn) {
            label.set(resourceModel.getMenuLabel(R.string.home_label_deactivate_sound_buddy))
            isActive.set(true)
        }else {
            label.set(resourceModel.getMenuLabel(R.string.home_label_activate_sound_buddy))
            isActive.set(false)
        }
        // isActive is set again here, but the change callback below is only registered on
        // subscribe, so these initial sets never reach the stream.
        isActive.set(sharedPreferences.getBoolean("fluzo", false))
        // Emits the state of isActive whenever it changes
        Observable.create<Boolean> { emitter ->
            isActive.addOnPropertyChangedCallback(object : OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) {
                    emitter.onNext(isActive.get())
                }
            })
        }.subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(SoundBuddyActions(this, 0)::invoke, SoundBuddyActions(this, 1)::invoke).apply {
            disposables.add(this)
        }
    }

    // Override Methods

    override fun onInit() {
        Logger.v()

        val pendingPermissionRequest =
            sharedPreferences.getBoolean("pendingScheduleExactAlarmRequest", false)
        val pendingMicrophoneAccessRequest = sharedPreferences.getBoolean("pendingMicrophoneAccessRequest", false)

        // A pending exact-alarm request takes precedence over a pending microphone request, and
        // each is sent to the parent as SoundBuddyActions 2 or 3; without a parent, nothing
        // happens.
        if (pendingPermissionRequest) {
            parent?.let {
                it.events.onNext(SoundBuddyActions(this, 2))
            }
        } else if (pendingMicrophoneAccessRequest) {
            parent?.let {
                it.events.onNext(SoundBuddyActions(this, 3))
            }
        } else {
            val isOn = sharedPreferences.getBoolean("fluzo", false)
            // With listening stored as on, the parent gets SoundBuddyActions 4; otherwise isOn is
            // false here, so setAudioListening(false, false) runs only when no audio listening
            // manager exists.
            if(isOn){
                parent?.let {
                    it.events.onNext(SoundBuddyActions(this, 4))
                }
            }
            else if(CoreApplication.audiolisteningManager == null || isOn) {
                setAudioListening(isOn, false)
            }
        }
    }

    // Internal Methods

    /**
     * Delegates toggling of audio listening
     */
    fun setAudioListening(listen: Boolean, perform: Boolean) {
        // Turning on is not done here: the parent receives a MicrophonePermissionAction that
        // carries perform and listen. Turning off clears the stored flag and user id directly,
        // with no parent needed.
        if (listen) {
            parent?.let {
                it.events.onNext(MicrophonePermissionAction(this, perform, listen))
            }
        } else {
            // Stop tracking
            sharedPreferences.edit().putBoolean("fluzo", false).putString("fluzo_user_id", null)
                .apply()
            val audioListeningManager = CoreApplication.audiolisteningManager
            if (perform) {
                adManager.startListening()
            }
        }
    }

}
