/*
 * Runs a two-step update check for SplashViewModel, with kind choosing the step. Kind 0 takes an
 * UpdateCheckResult. When availability is 2, it requests the app versions with the client UUID and
 * panel id. The response comes back to a new kind-1 instance, or errors to ConfigResultCallback.
 * Any other availability just continues through callback. Kind 1 compares the server version with
 * the installed VERSION_NAME. It either posts a ResultHandler event to the owner and stops, or
 * continues through callback.
 */
package app.survey

import app.update.UpdateCheckResult
import com.alvatix.isay.R
import com.fenlevio.core.entity.api.AppVersionsResponse
import core.CoreApplication

class VersionCheckCallback(val owner: SplashViewModel, val callback: () -> Unit, val kind: Int) : ActionHandler {
    override fun invoke(value: Any?) {
        when (this.kind) {
            0 -> {
                if ((value as UpdateCheckResult).availability == 2) {
                    owner.disposables.add(
                        owner.infoModel.service.appVersions(CoreApplication.CLIENT_UUID, panelId = owner.infoModel.resourceModel.getMenuLabel(R.string.default_panel_id).ifEmpty { null }).subscribeOn(owner.ioScheduler).observeOn(owner.mainScheduler).subscribe(RouteConsumer(8, VersionCheckCallback(owner, this.callback, 1)), RouteConsumer(9, ConfigResultCallback(this.callback, 3)))
                    )
                } else {
                    this.callback.invoke()
                }
            }
            else -> {
                val appVersionsResponse: AppVersionsResponse = value as AppVersionsResponse
                val versionName: String? = appVersionsResponse.data.version
                // No prompt is shown when the server gives no version, or gives the one already
                // stored under "update version".
                if ((owner.sharedPrefs.getString("update version", null) == versionName) || (versionName == null)) {
                    this.callback.invoke()
                } else {
                    val versionName2: String? = CoreApplication.VERSION_NAME
                    if (versionName2 == null) {
                        this.callback.invoke()
                        // Without an installed version name there is nothing to compare, so the
                        // flow continues.
                        return
                    }
                    val versionParts: List<String> = versionName2.split(".")
                    val apiVersionParts: List<String> = versionName.split(".")
                    // Parts are compared left to right up to the longer list. Installed "1.2"
                    // against server "1.10.0" compares 1=1, then 2<10, so the prompt event is
                    // posted. Installed "2.0" against server "1.9" gives 2>1, which stops the loop
                    // and continues the flow.
                    val size: Int = java.lang.Math.max(versionParts.size, apiVersionParts.size)
                    // Compare part by part; a missing or non-numeric part counts as 0
                    var ii: Int = 0
                    while (ii < size) {
                        val versionPart: String? = versionParts.getOrNull(ii)
                        val apiVersionPart: String? = apiVersionParts.getOrNull(ii)
                        val versionPartInt: Int = versionPart?.toIntOrNull() ?: 0
                        val apiVersionPartInt: Int = apiVersionPart?.toIntOrNull() ?: 0
                        if (versionPartInt < apiVersionPartInt) {
                            // force_update is handed over as a string, together with the server
                            // version name.
                            owner.events.onNext(ResultHandler(appVersionsResponse.data.force_update.toString(), versionName, 5, owner))
                            return
                        }
                        if (versionPartInt > apiVersionPartInt) break
                        ii += 1
                    }
                    // The flow continues when no part compared lower before the first higher one.
                    this.callback.invoke()
                }
            }
        }
    }
}
