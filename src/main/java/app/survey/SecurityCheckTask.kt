/*
 * Runs one of five actions or checks, chosen by caseId, on a target and an argument that each
 * branch casts to the types it needs. Cases 0 and 1 drive view models: one marks a dialog as shown
 * in preferences and opens a contact web view through a deep link, and the other emits an event
 * chosen by a user flag. The remaining branches check the device for mock location, clock changes,
 * LAN Wi-Fi and tampering. They call reportThreat or reportError on the target as they find
 * problems, then return a CheckResult whose first value is true only when nothing was flagged. The
 * location and clock checks read and overwrite state kept on their targets, so each run compares
 * against the one before. Many permission, provider, service, file, tag and message strings are
 * built at run time by passing byte arrays through the target type's decode function.
 */
package app.survey

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import androidx.core.content.ContextCompat
import app.action.ActionPerformer
import app.data.AuthRepository
import app.location.LocationTracker
import app.panel.sync.CheckResult
import app.panel.sync.ClockState
import app.panel.sync.NetworkCheck
import app.panel.sync.TamperCheck
import app.panel.sync.ThreatState
import app.ui.BaseActivity
import com.aheaditec.talsec_security.security.Natives
import com.alvatix.isay.AlvatixPanelApp
import com.alvatix.isay.R
import java.io.BufferedReader
import java.io.FileReader
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.Locale
import kotlin.experimental.xor
import kotlin.random.Random

/**
 * Bundles a case number with two untyped operands. Each branch of invoke does its own casts, so an
 * operand of the wrong type for the chosen caseId fails with a ClassCastException at the cast.
 */
class SecurityCheckTask(val caseId: Int, val target: Any?, val argument: Any?) : Action0 {

    /**
     * Any caseId other than 0 to 4, negatives included, falls into the tamper check in the else
     * branch.
     */
    override fun invoke(): Any? = when (caseId) {

        // Needs target to be a HomeViewModel and argument an ActionPerformer that is also a
        // BaseActivity, because it is cast again before the deep link is opened.
        0 -> {
            val viewModelFactory = target as HomeViewModel
            val activity = argument as ActionPerformer

            // Writes the shown flag, the show-again flag and the current epoch time in one batch.
            // apply updates the in-memory preferences at once and writes to disk asynchronously.
            viewModelFactory.sharedPreferences
                .edit()
                .putBoolean("isDoYouLikeAppDialogShown", true)
                .putBoolean("shouldDoYouLikeAppDialogBeShownAgain", true)
                .putLong("isDoYouLikeAppDialogShownTimeInMillis", System.currentTimeMillis())
                .apply()

            viewModelFactory.publishItems()

            // Uses an absolute url when the contact_link resource is non-empty and otherwise a
            // path parameter. The web view therefore gets exactly one of url or path, plus the
            // toolbar title.
            val linkParam = if (viewModelFactory.resourceModel.getString(R.string.contact_link).isNotEmpty()) {
                "url" to viewModelFactory.resourceModel.getString(R.string.contact_link)
            } else {
                "path" to "contact"
            }

            val params = mapOf(
                linkParam,
                "toolbar_title" to viewModelFactory.resourceModel.getString(R.string.menu_contact)
            )

            (activity as BaseActivity).openDeepLink(
                "talkonline://screen/web_view_screen",
                params
            )
            // Returns Unit so this case gives the caller no value.
            Unit
        }

        // Sends an AnswerConditionHandler that carries the categories list to the view model's
        // event stream. Its first argument is 0 when the user's
        // externalAuthRequirePasswordOnUnlink flag is set and 1 otherwise.
        1 -> {
            val panelViewModel = target as ProfileViewModel
            val categories = argument as List<*>
            // Comparing with == true treats a null flag the same as false, so null takes the
            // second branch.
            if ((panelViewModel.getAuthModel() as AuthRepository).user.externalAuthRequirePasswordOnUnlink == true) {
                panelViewModel.events.onNext(
                    AnswerConditionHandler(0, categories)
                )
            } else {
                panelViewModel.events.onNext(
                    AnswerConditionHandler(1, categories)
                )
            }
        }

        // Three separate signals can each report a threat, and any one of them fails the result:
        // the last known fix marked as mock, an installed app matching the flagged rules, and an
        // impossible travel speed.
        2 -> {
            val threatState = target as ThreatState
            val context = argument as AlvatixPanelApp

            val unusedBytes1 = byteArrayOf()
            ThreatState.decode(unusedBytes1, byteArrayOf())
            val charset: Charset = StandardCharsets.UTF_8
            String(unusedBytes1, charset).intern()
            val unusedBytes2 = byteArrayOf()
            ThreatState.decode(unusedBytes2, byteArrayOf())
            String(unusedBytes2, charset).intern()
            val permissionBytes = byteArrayOf()
            ThreatState.decode(permissionBytes, byteArrayOf())

            var isMockLocationEnabled = false

            // Without the permission the last known fix is never read and isMockLocationEnabled
            // stays false, so a denied permission does not fail this part.
            if (ContextCompat.checkSelfPermission(context, String(permissionBytes, charset).intern()) == PackageManager.PERMISSION_GRANTED) {
                val locationManager = threatState.locationManager
                if (locationManager != null) {
                    val providerBytes = byteArrayOf()
                    ThreatState.decode(providerBytes, byteArrayOf())
                    val location = locationManager.getLastKnownLocation(String(providerBytes, charset).intern())
                    if (location != null) {
                        // Location.isMock exists from Android S on, and older releases only offer
                        // the deprecated isFromMockProvider, so both API levels are covered.
                        isMockLocationEnabled = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                            @Suppress("DEPRECATION")
                            location.isFromMockProvider
                        } else {
                            location.isMock
                        }
                        if (isMockLocationEnabled) {
                            val tagBytes = byteArrayOf()
                            ThreatState.decode(tagBytes, byteArrayOf())
                            val tag = String(tagBytes, charset).intern()
                            val messageBytes = byteArrayOf()
                            ThreatState.decode(messageBytes, byteArrayOf())
                            threatState.reportThreat(tag, String(messageBytes, charset).intern())
                        }
                    }
                }
            }


            // Set only when packageInfos is non-null; a null list skips the app scan and counts as
            // no flagged app.
            var isMockLocationAppInstalled = false

            val packageInfos = threatState.packageInfos
            if (packageInfos != null) {
                // The filter keeps user apps and system apps that were updated, and drops
                // untouched system apps and entries without ApplicationInfo. any then stops at the
                // first remaining package that matches.
                isMockLocationAppInstalled = packageInfos
                    .filter { packageInfo ->
                        val applicationInfo = packageInfo.applicationInfo
                        if (applicationInfo != null) {
                            val filterBytes = byteArrayOf()
                            ThreatState.decode(filterBytes, byteArrayOf())
                            String(filterBytes, StandardCharsets.UTF_8).intern()
                            val flags = applicationInfo.flags
                            // System apps only count once they have been updated
                            !((flags and ApplicationInfo.FLAG_SYSTEM) != 0
                                    && (flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)
                        } else {
                            false
                        }
                    }
                    .any { packageInfo ->
                        ThreatState.flaggedPackages.contains(packageInfo.packageName) || run {
                            // Reached only when the package name is not in flaggedPackages,
                            // because || short-circuits. The decoded permission is then looked up
                            // among the package's requested permissions.
                            val requestedPermissionBytes = byteArrayOf()
                            ThreatState.decode(requestedPermissionBytes, byteArrayOf())
                            val permission = String(requestedPermissionBytes, StandardCharsets.UTF_8).intern()
                            val unusedBytes3 = byteArrayOf()
                            ThreatState.decode(unusedBytes3, byteArrayOf())
                            String(unusedBytes3, StandardCharsets.UTF_8).intern()
                            val unusedBytes4 = byteArrayOf()
                            ThreatState.decode(unusedBytes4, byteArrayOf())
                            String(unusedBytes4, StandardCharsets.UTF_8).intern()
                            // requestedPermissions can be null for a package that declares none,
                            // and == true turns that null into a non-match.
                            packageInfo.requestedPermissions?.contains(permission) == true
                        }
                    }
            }

            if (isMockLocationAppInstalled) {
                val tagBytes = byteArrayOf()
                ThreatState.decode(tagBytes, byteArrayOf())
                val tag = String(tagBytes, StandardCharsets.UTF_8).intern()
                val messageBytes = byteArrayOf()
                ThreatState.decode(messageBytes, byteArrayOf())
                threatState.reportThreat(tag, String(messageBytes, StandardCharsets.UTF_8).intern())
            }


            // The two mock signals are combined before the speed test, so each is reported
            // separately but either one fails the same result.
            val isLocationSwitched = isMockLocationEnabled || isMockLocationAppInstalled

            // The tracker's lastLocation and lastTime persist between calls. This branch reads
            // them as the previous fix and overwrites them with the new one.
            val locationTracker = threatState.locationTracker
            var isTooFast = false
            // The speed test runs only when the tracker already holds a previous fix. Nothing here
            // sets the first one, so with a null lastLocation the test is skipped and isTooFast
            // stays false.
            if (locationTracker.lastLocation as Location? != null) {
                val trackerContext = locationTracker.context as AlvatixPanelApp
                val trackerPermissionBytes = byteArrayOf()
                LocationTracker.decode(trackerPermissionBytes, byteArrayOf())
                val hasPermission = ContextCompat.checkSelfPermission(trackerContext, String(trackerPermissionBytes, charset).intern()) == PackageManager.PERMISSION_GRANTED
                // Stays 0.0 when the permission is missing, no current fix is available or no time
                // has passed, and 0.0 never exceeds the limit.
                var speedKmph = 0.0
                if (hasPermission) {
                    val previousLocation = locationTracker.lastLocation as Location?
                    if (previousLocation != null) {
                        val lastTime = locationTracker.lastTime
                        val trackerLocationManager = locationTracker.locationManager as LocationManager?
                        if (trackerLocationManager != null) {
                            val trackerProviderBytes = byteArrayOf()
                            LocationTracker.decode(trackerProviderBytes, byteArrayOf())
                            val currentLocation = trackerLocationManager.getLastKnownLocation(
                                String(trackerProviderBytes, charset).intern()
                            )
                            if (currentLocation != null) {
                                val currentTime = System.currentTimeMillis()

                                val distanceTraveled = previousLocation.distanceTo(currentLocation) // meters
                                val timeElapsed = (currentTime - lastTime) / 1000.0 // sec

                                // The new fix and time replace the stored ones before the speed is
                                // judged, so the next call measures from here even if this call
                                // reports a threat.
                                locationTracker.lastLocation = currentLocation
                                locationTracker.lastTime = System.currentTimeMillis()

                                // Avoids dividing by zero or by a negative interval when the wall
                                // clock did not advance or moved back since lastTime.
                                if (timeElapsed > 0.0) {
                                    // Example: 300,000 m over 1,000 s is 300 m/s, and times 3.6
                                    // that is 1,080 km/h, which is above the 1,000 km/h limit
                                    // checked below.
                                    speedKmph = distanceTraveled / timeElapsed * 3.6 // meters per second to kilometers per hour
                                }
                            }
                        }
                    }
                }

                isTooFast = speedKmph > 1000.0
                if (isTooFast) {
                    val tagBytes = byteArrayOf()
                    ThreatState.decode(tagBytes, byteArrayOf())
                    val tag = String(tagBytes, charset).intern()
                    val messageBytes = byteArrayOf()
                    ThreatState.decode(messageBytes, byteArrayOf())
                    threatState.reportThreat(tag, String(messageBytes, charset).intern())
                }
            }

            // The first value is true only when neither mock signal nor the speed test fired.
            CheckResult(!(isLocationSwitched || isTooFast), true, true)

        }

        // Checks the wall clock three ways: against the elapsed-since-boot clock through a stored
        // baseline, against the OS build time and this app's install and update times, and against
        // network time.
        3 -> {
            val clockState = target as ClockState
            val context: Context = argument as AlvatixPanelApp

            val unusedBytes1 = byteArrayOf()
            ClockState.decode(unusedBytes1, byteArrayOf())
            val charset: Charset = StandardCharsets.UTF_8
            String(unusedBytes1, charset).intern()
            val unusedBytes2 = byteArrayOf()
            ClockState.decode(unusedBytes2, byteArrayOf())
            String(unusedBytes2, charset).intern()

            var isDateTampered: Boolean

            // Both deltas measure time since the baseline stored on clockState. Left untouched,
            // the wall clock and elapsedRealtime should advance by about the same amount.
            val timeSinceEpochMs = System.currentTimeMillis() - clockState.wallTime
            val timeSinceBootMs = SystemClock.elapsedRealtime() - clockState.elapsedTime

            // A negative delta means a clock now reads earlier than its stored baseline. The
            // baseline is not refreshed in this branch, so later calls keep comparing against the
            // same stored values.
            if (timeSinceEpochMs < 0 || timeSinceBootMs < 0) {
                isDateTampered = true
                val tagBytes = byteArrayOf()
                ClockState.decode(tagBytes, byteArrayOf())
                val tag = String(tagBytes, charset).intern()
                val messageBytes = byteArrayOf()
                ClockState.decode(messageBytes, byteArrayOf())
                clockState.reportThreat(tag, String(messageBytes, charset).intern())
            } else {
                // Example: a baseline 600,000 ms old by the wall clock but only 480,000 ms old by
                // elapsedRealtime gives a 120,000 ms gap. That is over the 60,000 ms tolerance, so
                // the wall clock counts as changed.
                isDateTampered = Math.abs(timeSinceEpochMs - timeSinceBootMs) > 60_000L
                if (isDateTampered) {
                    val tagBytes = byteArrayOf()
                    ClockState.decode(tagBytes, byteArrayOf())
                    val tag = String(tagBytes, charset).intern()
                    val messageBytes = byteArrayOf()
                    ClockState.decode(messageBytes, byteArrayOf())
                    clockState.reportThreat(tag, String(messageBytes, charset).intern())
                }
                // Refreshing the baseline means the next call measures drift only from now, so a
                // single jump is reported once rather than on every call.
                clockState.wallTime = System.currentTimeMillis()
                clockState.elapsedTime = SystemClock.elapsedRealtime()
            }


            // Any exception from the package lookup leaves this false, so a failed lookup does not
            // fail the check.
            var isOlderThanTimeOfAppCreation = false

            try {

                val packageManager: PackageManager? = context.packageManager
                val packageInfo: PackageInfo? = packageManager?.getPackageInfo(context.packageName, 0)

                if (packageInfo != null) {
                    val firstInstallTimeMs = packageInfo.firstInstallTime
                    val lastUpdateTimeMs = packageInfo.lastUpdateTime
                    val utcBuildTimeMs = Build.TIME

                    val wallTime = clockState.wallTime
                    // wallTime holds the just-refreshed time, or the old baseline when a delta was
                    // negative. A clock earlier than the OS build time, the first install or the
                    // last update counts as set back.
                    val isOlder = utcBuildTimeMs > wallTime || firstInstallTimeMs > wallTime || lastUpdateTimeMs > wallTime
                    if (isOlder) {
                        val tagBytes = byteArrayOf()
                        ClockState.decode(tagBytes, byteArrayOf())
                        val tag = String(tagBytes, charset).intern()
                        val messageBytes = byteArrayOf()
                        ClockState.decode(messageBytes, byteArrayOf())
                        clockState.reportThreat(tag, String(messageBytes, charset).intern())
                    }
                    isOlderThanTimeOfAppCreation = isOlder
                }

            } catch (e: Exception) {
                // silent fail
            }


            var isDateChangedOverNetwork = false
            var hasNetworkTime = true

            // When the network clock has no cached time, a background caller waits four seconds
            // for one to arrive. A main-thread caller re-checks at once without waiting.
            if (clockState.networkClock.cache.get() == null) {

                try {

                    // Looper.myLooper() is null on threads without a looper, which makes the
                    // comparison false, so those threads sleep too.
                    val isHandlerOnMainThread =
                        Looper.getMainLooper().thread == Looper.myLooper()?.thread

                    if (!isHandlerOnMainThread) {
                        // wait for the network time only when off the main thread
                        Thread.sleep(4_000)
                    }

                } catch (e: Exception) {
                    // sleep error
                }

                // Read again after the wait. If the cache is still empty, the network comparison
                // is skipped and isDateChangedOverNetwork stays false.
                hasNetworkTime = clockState.networkClock.cache.get() != null
            }

            if (hasNetworkTime) {

                try {

                    // Only an IllegalStateException from this block is absorbed; any other
                    // exception propagates out of invoke.
                    val time = clockState.networkClock.now().time
                    val timeDifference = Math.abs(System.currentTimeMillis() - time)
                    // The message is the absolute gap in milliseconds. For example, a device
                    // 90,000 ms off network time exceeds the 60,000 ms limit.
                    if (timeDifference > 60_000L) {
                        val tagBytes = byteArrayOf()
                        ClockState.decode(tagBytes, byteArrayOf())
                        clockState.reportThreat(
                            String(tagBytes, StandardCharsets.UTF_8).intern(),
                            timeDifference.toString()
                        )
                        isDateChangedOverNetwork = true
                    }

                } catch (e: IllegalStateException) {
                    // silent fail
                }
            }


            // Passes only when the clock drift, creation-time and network-time tests all stayed
            // clear.
            CheckResult(!(isDateTampered || isOlderThanTimeOfAppCreation || isDateChangedOverNetwork), true, true)
        }

        // Passes unless the device is on Wi-Fi that the target's isLanWifi or isLanWifiLegacy
        // accepts.
        4 -> {
            val networkCheck = target as NetworkCheck
            val context: Context = argument as AlvatixPanelApp

            val unusedBytes1 = byteArrayOf()
            NetworkCheck.decode(unusedBytes1, byteArrayOf())
            val charset: Charset = StandardCharsets.UTF_8
            String(unusedBytes1, charset).intern()
            val unusedBytes2 = byteArrayOf()
            NetworkCheck.decode(unusedBytes2, byteArrayOf())
            String(unusedBytes2, charset).intern()
            val serviceBytes = byteArrayOf()
            NetworkCheck.decode(serviceBytes, byteArrayOf())

            // The service is looked up by a decoded name. A null manager, no active network or no
            // capabilities all count as not on Wi-Fi.
            val connectivityManager =
                context.getSystemService(String(serviceBytes, charset).intern()) as ConnectivityManager?

            val networkCapabilities = connectivityManager?.let { manager ->
                manager.activeNetwork?.let { manager.getNetworkCapabilities(it) }
            }
            val isConnectedWithWiFi =
                networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false


            var isConnectedWithLanWiFi = false

            // True, meaning pass, when not on Wi-Fi, when either permission is denied, when no
            // WifiManager or connection info exists, or when the LAN test throws. Only a positive
            // LAN test makes it false.
            val isNotOnLanWiFi = if (isConnectedWithWiFi) {
                val firstPermissionBytes = byteArrayOf()
                NetworkCheck.decode(firstPermissionBytes, byteArrayOf())
                val hasFirstPermission = ContextCompat.checkSelfPermission(
                    context,
                    String(firstPermissionBytes, charset).intern()
                ) == PackageManager.PERMISSION_GRANTED
                val secondPermissionBytes = byteArrayOf()
                NetworkCheck.decode(secondPermissionBytes, byteArrayOf())
                val hasSecondPermission = ContextCompat.checkSelfPermission(
                    context,
                    String(secondPermissionBytes, charset).intern()
                ) == PackageManager.PERMISSION_GRANTED

                if (hasFirstPermission && hasSecondPermission) {
                    val wifiServiceBytes = byteArrayOf()
                    NetworkCheck.decode(wifiServiceBytes, byteArrayOf())
                    // WifiManager is taken from the application context, which Android advises so
                    // that a shorter-lived context is not leaked on older releases.
                    val wifiManager = context.applicationContext
                        .getSystemService(String(wifiServiceBytes, charset).intern()) as WifiManager?

                    if (wifiManager != null) {
                        @Suppress("DEPRECATION")
                        val connectionInfo = wifiManager.connectionInfo
                        if (connectionInfo != null) {
                            try {
                                // From Android S on only the connection info is passed; older
                                // releases also hand the WifiManager to the legacy variant.
                                isConnectedWithLanWiFi = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    networkCheck.isLanWifi(connectionInfo)
                                } else {
                                    networkCheck.isLanWifiLegacy(connectionInfo, wifiManager)
                                }
                            } catch (ignored: Exception) {
                                // ignored
                            }
                        }
                    }
                }

                !isConnectedWithLanWiFi
            } else {
                true
            }

            CheckResult(isNotOnLanWiFi, true, true)
        }

        else -> {
            // Runs up to three tests in order and stops at the first that fires: the files
            // directory path, the lines of a decoded file, and a native response. Each hit reports
            // and fails the result.
            val tamperCheck = target as TamperCheck
            val context: Context = argument as AlvatixPanelApp

            val unusedBytes1 = byteArrayOf()
            TamperCheck.decode(unusedBytes1, byteArrayOf())
            val charset: Charset = StandardCharsets.UTF_8
            String(unusedBytes1, charset).intern()
            val unusedBytes2 = byteArrayOf()
            TamperCheck.decode(unusedBytes2, byteArrayOf())
            String(unusedBytes2, charset).intern()

            val absolutePath = context.filesDir.absolutePath
            val unusedBytes3 = byteArrayOf()
            TamperCheck.decode(unusedBytes3, byteArrayOf())
            String(unusedBytes3, charset).intern()
            // The path is lowercased with Locale.ROOT and then matched case-sensitively, so only
            // lowercase entries in suspiciousPaths can match.
            val lowerCasePath = absolutePath.lowercase(Locale.ROOT)
            val unusedBytes4 = byteArrayOf()
            TamperCheck.decode(unusedBytes4, byteArrayOf())
            String(unusedBytes4, charset).intern()

            val suspiciousPaths = TamperCheck.suspiciousPaths
            val isInSuspiciousPath = suspiciousPaths.any { lowerCasePath.contains(it, false) }

            // The threat message is the lowercased path itself.
            if (isInSuspiciousPath) {
                val tagBytes = byteArrayOf()
                TamperCheck.decode(tagBytes, byteArrayOf())
                tamperCheck.reportThreat(String(tagBytes, StandardCharsets.UTF_8).intern(), lowerCasePath)
            }

            val isTampered = if (!isInSuspiciousPath) {
                // Opening or reading the file can throw, for example when it is absent. Any
                // exception yields false, and the native test runs next.
                val isFoundInFile = try {
                    val fileBytes = byteArrayOf()
                    TamperCheck.decode(fileBytes, byteArrayOf())
                    // lineSequence is lazy, so reading stops at the first line that contains any
                    // suspicious entry, and use closes the reader either way. The report carries
                    // that entry's index in suspiciousPaths, not the line.
                    BufferedReader(FileReader(String(fileBytes, StandardCharsets.UTF_8).intern())).use { reader ->
                        val match = reader.lineSequence().firstNotNullOfOrNull { line ->
                            suspiciousPaths.firstOrNull { line.contains(it, false) }
                        }
                        if (match != null) {
                            val tagBytes = byteArrayOf()
                            TamperCheck.decode(tagBytes, byteArrayOf())
                            tamperCheck.reportThreat(
                                String(tagBytes, StandardCharsets.UTF_8).intern(),
                                suspiciousPaths.indexOf(match).toString()
                            )
                        }
                        match != null
                    }
                } catch (e: Exception) {
                    val errorBytes = byteArrayOf()
                    TamperCheck.decode(errorBytes, byteArrayOf())
                    String(errorBytes, StandardCharsets.UTF_8).intern()
                    e.toString()
                    false
                }

                if (!isFoundInFile) {
                    val packageName = context.packageName
                    val unusedBytes5 = byteArrayOf()
                    TamperCheck.decode(unusedBytes5, byteArrayOf())
                    String(unusedBytes5, charset).intern()

                    // checksum and key are fresh random bytes on each call. The response must be
                    // XOR-encoded with key and end with the XOR of checksum and every payload
                    // byte, or it is rejected below.
                    var checksum = Random.nextBytes(1).first()
                    val key = Random.nextBytes(1).first()
                    // Receives the package name and both random bytes; a null result reports an
                    // error and yields no verdict.
                    val response = Natives.a.p(packageName, checksum, key)

                    val errorTagBytes = byteArrayOf()
                    TamperCheck.decode(errorTagBytes, byteArrayOf())
                    val errorTag = String(errorTagBytes, StandardCharsets.UTF_8).intern()

                    var payload: ByteArray?
                    if (response == null) {
                        val messageBytes = byteArrayOf()
                        TamperCheck.decode(messageBytes, byteArrayOf())
                        tamperCheck.reportError(errorTag, String(messageBytes, StandardCharsets.UTF_8).intern())
                        payload = null
                    } else {
                        // The last decoded byte is a checksum over the payload
                        val decoded = response.map { it xor key }
                        payload = decoded.dropLast(1).toByteArray()
                        val receivedChecksum = decoded.last()
                        // With a one-byte response the payload is empty, so the checksum stays at
                        // its random start. Example: checksum 0x10, key 0x05, response [0x04,
                        // 0x14] decodes to [0x01, 0x11]; 0x10 xor 0x01 is 0x11, which matches,
                        // leaving payload [0x01].
                        if (response.size != 1) {
                            for (value in payload) {
                                checksum = checksum xor value
                            }
                        }
                        when {
                            // The first matching branch wins. A checksum mismatch, the invalid
                            // response or the rejected response reports an error, and the ignored
                            // response is dropped silently. Each clears payload so no verdict is
                            // taken from it.
                            receivedChecksum != checksum -> {
                                val messageBytes = byteArrayOf()
                                TamperCheck.decode(messageBytes, byteArrayOf())
                                tamperCheck.reportError(errorTag, String(messageBytes, StandardCharsets.UTF_8).intern())
                                payload = null
                            }
                            payload.contentEquals(tamperCheck.invalidResponse) -> {
                                val messageBytes = byteArrayOf()
                                TamperCheck.decode(messageBytes, byteArrayOf())
                                tamperCheck.reportError(errorTag, String(messageBytes, StandardCharsets.UTF_8).intern())
                                payload = null
                            }
                            payload.contentEquals(tamperCheck.rejectedResponse) -> {
                                val messageBytes = byteArrayOf()
                                TamperCheck.decode(messageBytes, byteArrayOf())
                                tamperCheck.reportError(errorTag, String(messageBytes, StandardCharsets.UTF_8).intern())
                                payload = null
                            }
                            payload.contentEquals(tamperCheck.ignoredResponse) -> {
                                payload = null
                            }
                        }
                    }

                    // A null payload gives null, which the elvis below treats as not flagged, so
                    // native errors alone never fail the check.
                    val isFlaggedByNative: Boolean? = if (payload == null) {
                        null
                    } else {
                        // A single byte of 0 or 1 is the expected shape. Any other shape reports
                        // an error, but the first byte is still used as the verdict.
                        if (!(payload.size == 1 && (payload[0] == 0.toByte() || payload[0] == 1.toByte()))) {
                            val messageBytes = byteArrayOf()
                            TamperCheck.decode(messageBytes, byteArrayOf())
                            tamperCheck.reportError(errorTag, String(messageBytes, StandardCharsets.UTF_8).intern())
                        }
                        payload[0] == 1.toByte()
                    }

                    // Only a verdict byte of 1 counts as tampered, reports a threat and fails the
                    // check.
                    if (isFlaggedByNative ?: false) {
                        val tagBytes = byteArrayOf()
                        TamperCheck.decode(tagBytes, byteArrayOf())
                        val tag = String(tagBytes, StandardCharsets.UTF_8).intern()
                        val messageBytes = byteArrayOf()
                        TamperCheck.decode(messageBytes, byteArrayOf())
                        tamperCheck.reportThreat(tag, String(messageBytes, StandardCharsets.UTF_8).intern())
                        true
                    } else {
                        false
                    }
                } else {
                    true
                }
            } else {
                true
            }

            // Passes only when none of the path, file or native tests flagged tampering.
            CheckResult(!isTampered, true, true)
        }
    }
}
