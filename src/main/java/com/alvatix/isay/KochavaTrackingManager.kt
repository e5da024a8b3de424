/*
 * Adapts the shared Kochava Tracker and Events singletons to TrackingManager, so a start call,
 * device-id lookups and named events all go through the same instances.
 */
package com.alvatix.isay

import android.content.Context
import com.kochava.tracker.Tracker
import com.kochava.tracker.events.Events
import com.kochava.tracker.log.LogLevel
import tracking.TrackingManager

class KochavaTrackingManager : TrackingManager {
    fun startWithAppGuid(appContext: Context, appGuid: String) {
        // The log level is set before starting, so the start itself logs at INFO.
        Tracker.getInstance().setLogLevel(LogLevel.INFO)
        Tracker.getInstance().startWithAppGuid(appContext, appGuid)
    }

    fun fetchDeviceId(): String = Tracker.getInstance().deviceId

    override fun getDeviceIdString(): String = fetchDeviceId()

    fun sendEvent(eventName: String) = Events.getInstance().send(eventName)

    fun isImplemented() = true
}
