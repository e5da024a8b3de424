package app.survey

import app.action.ActionPerformer
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType

/** Starts the Play update flow on this screen: immediate or flexible; the result code goes to [onResult]. */
fun ActionPerformer.showAppUpdate(manager: AppUpdateManager, info: AppUpdateInfo, immediate: Boolean, onResult: (Any?) -> Any?) =
    startAppUpdateFlow(manager, info, if (immediate) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE) { onResult(it) }
