/*
 * Packs several callbacks for an audio-listening view model into one class, and the constructor
 * index i picks the branch that invoke runs. Branch 0 takes a Boolean, updates listening state and
 * sets the menu label. Branch 1 takes a Throwable and switches the toggle off. Branches 2 and 3
 * clear a pending-request flag in shared preferences, then act on the permission as it now stands.
 * Any other index checks two permissions and sets the toggle. Each branch casts obj to the type it
 * expects, so passing the wrong type throws ClassCastException.
 */
package app.survey

import app.action.ActionPerformer
import android.content.pm.PackageManager
import app.ui.BaseActivity
import app.survey.ActionHandler
import com.alvatix.isay.R
import androidx.core.content.ContextCompat as PermissionChecks
import core.CoreApplication
import java.util.Objects
import app.logging.Logger2

class SoundBuddyActions(val viewModel: AudioListeningViewModel, val i: Int) : ActionHandler {
    override fun invoke(obj: Any?): Any {
        when(i) {
            0 -> {
                val soundFenceActive = obj as Boolean
                Logger2.debug()
                viewModel.setAudioListening(soundFenceActive, true)
                // The label offers the opposite action: when listening is active it reads as
                // deactivate, and when inactive it reads as activate.
                viewModel.label.set(viewModel.resourceModel.getMenuLabel(if (soundFenceActive) R.string.home_label_deactivate_sound_buddy else R.string.home_label_activate_sound_buddy))
            }
            1 -> {
                val t = obj as Throwable
                Objects.toString(t)
                Logger2.debug()
                t.printStackTrace()
                viewModel.isActive.set(false)
            }
            2 -> {
                val performer = obj as ActionPerformer
                val prefs = viewModel.sharedPreferences
                val toggle = viewModel.isActive
                with(prefs.edit()) {
                    putBoolean("pendingScheduleExactAlarmRequest", false)
                    apply()
                }
                // The toggle follows the exact-alarm permission as it stands once the request has
                // come back, whether or not it was granted.
                if ((performer as BaseActivity).hasExactAlarmPermission()) {
                    toggle.set(true)
                } else {
                    toggle.set(false)
                }
            }
            3 -> {
                val performer = obj as ActionPerformer
                with(viewModel.sharedPreferences.edit()) {
                    putBoolean("pendingMicrophoneAccessRequest", false)
                    apply()
                }
                // Listening starts only if audio recording was granted; otherwise nothing changes
                // apart from the cleared flag.
                if ((performer as BaseActivity).hasPermission("android.permission.RECORD_AUDIO")) {
                    viewModel.setAudioListening(true, false)
                }
            }
            else -> {
                val toggle = viewModel.isActive
                val performer = obj as ActionPerformer
                val appCompatActivity = performer as BaseActivity
                val isMicrophoneAccessGranted = PermissionChecks.checkSelfPermission(appCompatActivity, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED
                val isExactAlarmPermissionGranted = appCompatActivity.hasExactAlarmPermission()
                // The toggle turns on only when both permissions are granted. If either is
                // missing, the toggle turns off and false is also written to the fluzo preference.
                if (isMicrophoneAccessGranted && isExactAlarmPermissionGranted) {
                    val listeningManager = CoreApplication.audiolisteningManager
                    Logger2.debug()
                    toggle.set(true)
                } else {
                    Logger2.debug()
                    val listeningManager = CoreApplication.audiolisteningManager
                    with(viewModel.sharedPreferences.edit()) {
                        putBoolean("fluzo", false)
                        apply()
                    }
                    toggle.set(false)
                }
            }
        }
        return Unit
    }
}
