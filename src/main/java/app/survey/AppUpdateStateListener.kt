/*
 * Reacts to Play Core install-state updates for an in-app update, with kind choosing the receiver.
 * Kind 0 drives the isEnabled flag of a MainViewModel, and any other kind drives the restart
 * prompt of MainActivity. The target is cast on every event, so its type must match the kind.
 */
package app.survey

import android.view.View
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.fenlevio.core.ui.activities.MainActivity

class AppUpdateStateListener(val target: Any, val kind: Int) : InstallStateUpdatedListener {
    override fun onStateUpdate(event: InstallState) {
        when (kind) {
            0 -> {
                (target as MainViewModel).run {
                    when (event.installStatus()) {
                        // While the update downloads, the view model keeps going and isEnabled is
                        // set true. A failure, a cancel and a finished download all set it false,
                        // and other statuses leave it unchanged.
                        InstallStatus.DOWNLOADING -> {
                            continueWhileUpdateDownloads()
                            isEnabled.set(true)
                        }
                        InstallStatus.FAILED,
                        InstallStatus.CANCELED -> {
                            isEnabled.set(false)
                        }
                        InstallStatus.DOWNLOADED -> {
                            isEnabled.set(false)
                        }
                    }
                }
            }
            else -> {
                (target as MainActivity).run {
                    // Only a finished download shows the restart dialog, and tapping the restart
                    // text calls completeUpdate.
                    if (event.installStatus() == InstallStatus.DOWNLOADED) {
                        binding.appUpdateDialog.visibility = View.VISIBLE
                        binding.updateRestartText.setOnClickListener {
                            appUpdateManager.completeUpdate()
                        }
                    }
                }
            }
        }
    }
}
