/*
 * Asks an ActionPerformer to show the in-app update flow using the owner's update manager, the
 * stored update info and whether the owner is loading. Kind only changes the AppStartHandler code
 * passed along: 6 for kind 0, 5 for anything else.
 */
package app.survey

import app.action.ActionPerformer
import com.google.android.play.core.appupdate.AppUpdateInfo

class PerformerAction(@JvmField val owner: MainViewModel,
                      @JvmField val session: AppUpdateInfo?,
                      @JvmField val kind: Int
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when(kind) {
            0 -> (arg as ActionPerformer).run {
                owner.run {
                    // session must be non-null when invoked, or the !! throws before any prompt
                    // appears.
                    showAppUpdate(
                        appUpdateManager,
                        this@PerformerAction.session!!,
                        isLoading.get() == true,
                        AppStartHandler(this@PerformerAction.owner, 6)
                    )
                }
            }

            else -> (arg as ActionPerformer).run {
                owner.run {
                    showAppUpdate(
                        appUpdateManager,
                        this@PerformerAction.session!!,
                        isLoading.get() == true,
                        AppStartHandler(this@PerformerAction.owner, 5)
                    )
                }
            }
        }
    }
}
