/*
 * Sets up the application process and reacts to device security events. onCreate fills the
 * CoreApplication settings, where system properties can override the decoded values, and then
 * calls the base onCreate. It then registers a SecurityReceiver and branches on
 * ConfigHolder.instance. With a config, it creates the shared SyncManager under its lock, starts
 * OneSignal and, when a tracking manager exists, the Kochava tracker. Without one, it runs a
 * byte-processing loop that ends by throwing IllegalArgumentException. As SecurityListener, only
 * root detection does anything: it records a Crashlytics exception and posts EmptyCallback to the
 * main looper, at most once, with a 1.5 s deadline.
 */
package com.alvatix.isay

import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import bits.ByteMixer
import broadcast.BroadcastRegistry
import callbacks.EmptyCallback
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.kochava.tracker.Tracker
import com.kochava.tracker.log.LogLevel
import com.onesignal.OneSignal
import authstate.AuthStateManagerFactory
import core.CoreApplication
import app.encoding.DataMatrixEncoder
import encoding.ThirdPartyConfig
import mixing.BitMixer
import mixing.IndexMixer
import notifications.NotificationClickListener
import security.ConfigHolder
import security.SecurityListener
import security.SecurityReceiver
import strings.StringDecoder
import sync.OnboardingStepItem
import sync.SyncManager
import tracking.TrackingManager
import app.util.LinearBarcodeWriter
import util.ShuffleHelper
import java.nio.charset.StandardCharsets
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Serves as both the process Application, through CoreApplication, and the receiver of detection
 * callbacks, through SecurityListener.
 */
class AlvatixPanelApp : CoreApplication(), SecurityListener {

    companion object {
        /**
         * The package name, signing-certificate hashes and accepted installer packages below all
         * go into ThirdPartyConfig.Builder in onCreate.
         */
        private const val expectedPackageName = "com.alvatix.isay"
        private val expectedSigningCertificateHashBase64 = arrayOf(
            "",
            ""
        )
        private val supportedAlternativeStores = arrayOf(
            "com.android.vending",
            "com.google.android.packageinstaller"
        )

        private const val STRINGS_POLL_INTERVAL_MS = 100L
        /**
         * Upper bound on the wait for strings: the deadline passed to EmptyCallback is the current
         * uptime plus 1500 ms.
         */
        private const val MAX_STRINGS_WAIT_MS = 1500L
    }

    /**
     * Starts false and is flipped to true only by the compareAndSet in reportSecurityEvent, and
     * nothing here resets it.
     */
    private val blockScreenLaunched = AtomicBoolean(false)

    /**
     * Called only from the branch of onCreate where ConfigHolder.instance is non-null, after
     * SyncManager exists.
     */
    private fun initOneSignal() {
        OneSignal.initWithContext(
            this,
            StringDecoder.decode("")
        )
        OneSignal.getNotifications().addClickListener(NotificationClickListener(this))
    }

    private fun launchBlockScreenWhenStringsReady() {
        // The deadline uses uptimeMillis, which stops during deep sleep. The handler is passed
        // into EmptyCallback along with the deadline.
        val handler = Handler(Looper.getMainLooper())
        val deadline = SystemClock.uptimeMillis() + MAX_STRINGS_WAIT_MS
        handler.post(EmptyCallback(this, deadline, handler))
    }

    override fun buildTrackingManager(): TrackingManager = DataMatrixEncoder(7)

    /**
     * Every CoreApplication static is assigned before super.onCreate() runs. The security wiring
     * and third-party setup come after it.
     */
    override fun onCreate() {
        // Decoded values are assigned first. Each System.getProperty override below replaces its
        // value only when the property is set, because a null result skips the let.
        CoreApplication.CLIENT_UUID = StringDecoder.decode("")
        CoreApplication.BASE_URL = StringDecoder.decode("")
        CoreApplication.WEB_URL = StringDecoder.decode("")
        // The backend this run talks to (e.g. the stand-in server on 127.0.0.1): -Disay.baseUrl,
        // -Disay.clientUuid and -Disay.webUrl take the place of the hidden values.
        System.getProperty("isay.baseUrl")?.let { CoreApplication.BASE_URL = it }
        System.getProperty("isay.clientUuid")?.let { CoreApplication.CLIENT_UUID = it }
        System.getProperty("isay.webUrl")?.let { CoreApplication.WEB_URL = it }
        // The NetID sign-in this run uses (e.g. the provider stand-in): -Disay.netidIssuer, -Disay.netidClientId
        // and -Disay.netidRedirectUrl in place of the empty NETID_* settings.
        System.getProperty("isay.netidIssuer")?.let { CoreApplication.NETID_ISSUER = it }
        System.getProperty("isay.netidClientId")?.let { CoreApplication.NETID_CLIENTID = it }
        System.getProperty("isay.netidRedirectUrl")?.let { CoreApplication.NETID_REDIRECT_URL = it }
        CoreApplication.SHOULD_TINT_SPLASH_LOGO = false
        // Staging mode comes from the build configuration rather than from a property or decoded
        // value.
        CoreApplication.IS_STAGING = BuildConfig.IS_STAGING
        CoreApplication.VERSION_NAME = "1.2.2"
        super.onCreate()

        // The builder takes the package name and hash list, and the alternative stores are set on
        // it before ThirdPartyConfig is built from it. That config later goes into the SyncManager
        // constructor.
        val thirdPartyBuilder = ThirdPartyConfig.Builder(expectedPackageName, expectedSigningCertificateHashBase64)
        thirdPartyBuilder.supportedAlternativeStores = supportedAlternativeStores
        val thirdPartyConfig = ThirdPartyConfig(thirdPartyBuilder)

        // The broadcast action string is built from actionBytes after they are handed to
        // SecurityReceiver.decrypt. The receiver is then registered for that action through
        // BroadcastRegistry.
        val securityReceiver = SecurityReceiver(this)
        val ignoredBytes = byteArrayOf()
        SecurityReceiver.decrypt(ignoredBytes, byteArrayOf())
        val charset = StandardCharsets.UTF_8
        String(ignoredBytes, charset).intern()
        val broadcastRegistry = BroadcastRegistry.getInstance(this)
        val actionBytes = byteArrayOf()
        SecurityReceiver.decrypt(actionBytes, byteArrayOf())
        val action = String(actionBytes, charset).intern()
        broadcastRegistry.registerReceiver(securityReceiver, IntentFilter(action))

        // This null check picks the start-up path. A present config leads to normal set-up, while
        // an absent one leads to the loop in the else branch, which ends in an exception.
        val securityConfig = ConfigHolder.instance
        if (securityConfig != null) {
            // Checking and creating under SyncManager.lock means two callers that both take this
            // lock cannot each create an instance. An existing instance is kept as is.
            synchronized(SyncManager.lock) {
                val firstIgnored = byteArrayOf()
                OnboardingStepItem.decrypt(firstIgnored, byteArrayOf())
                String(firstIgnored, charset).intern()
                val secondIgnored = byteArrayOf()
                OnboardingStepItem.decrypt(secondIgnored, byteArrayOf())
                String(secondIgnored, charset).intern()
                val thirdIgnored = byteArrayOf()
                OnboardingStepItem.decrypt(thirdIgnored, byteArrayOf())
                String(thirdIgnored, charset).intern()
                if (SyncManager.instance == null) {
                    SyncManager.instance = SyncManager(this, thirdPartyConfig, securityConfig)
                }
            }
            initOneSignal()
            // Kochava starts only when the base class holds a tracking manager. Its log level is
            // set to NONE before startWithAppGuid.
            if (trackingManager != null) {
                val kochavaGuid = StringDecoder.decode("")
                Tracker.getInstance().setLogLevel(LogLevel.NONE)
                Tracker.getInstance().startWithAppGuid(this, kochavaGuid)
            }
        } else {
            // No security config: the message bytes are decoded in place, then the start-up fails.
            val messageBytes = byteArrayOf()
            val messageKey = byteArrayOf()
            var pending = 0
            var offset = 0
            var tail = 0
            var state = 1180709023
            var data: ByteArray? = null
            var key: ByteArray? = null
            // Each pass derives a selector from state, resets state, and then runs the branch that
            // matches the selector. That branch may set state for the next pass. The loop has no
            // break, so it ends only with an exception, such as the throw in the message branch.
            while (true) {
                val high = (state and 0x1000000) * (state or 0x1000000) +
                    (state and 0xfeffffff.toInt()) * (state.inv() and 0x1000000)
                val shifted = state ushr 8
                val folded = AuthStateManagerFactory.combine(shifted, high, 1, (-1 - shifted) or (-1 - high))
                // By the identity (a xor b) + 2*(a and b) = a + b, this is folded plus a constant.
                val selector = (folded xor 0xf3f8baed.toInt()) + (folded and 0xf3f8baed.toInt()) * 2
                state = 1565752577
                when (selector - 814310662 - (selector and 0xcf769afa.toInt()) * 2) {
                    -2000520841 -> {
                        val length = data!!.size
                        val index = 0 - (0 - pending)
                        val probe = key!![(length and index.inv()) * 2 - (length xor index)].toInt().toDouble()
                        val sign = if ((if (probe < Double.NaN) -1 else if (probe == Double.NaN) 0 else 1) <= -1) 0 else 1
                        if (sign == 0) state = 1621215041
                        if (sign == 0) state = -1164716566
                        tail = pending
                    }
                    -870579640 -> {
                        val source = key!!
                        val target = data!!
                        // For an offset that is a multiple of 4, third works out to offset + 3 and
                        // second to offset + 2. For example, offset 0 gives indices 3 and 2.
                        val third = offset - 1 - (offset or 0xfffffffc.toInt())
                        val keyTop = source[third].toInt()
                        val keyHigh = (keyTop and 0x1000000) * (keyTop or 0x1000000) +
                            (keyTop and 0xfeffffff.toInt()) * (keyTop.inv() and 0x1000000)
                        val second = offset + 3 + ((-1 - offset) or 0xfffffffd.toInt())
                        val keyByte2 = source[second].toInt() and 0xff
                        val keyMid = keyByte2 * (keyByte2.inv() and 0x10000)
                        val keyUpper = ((keyHigh or (keyMid.inv() or 0xb46b5cf6.toInt())) -
                            ((keyMid and 0xb46b5cf6.toInt()) or keyHigh)).inv()
                        val first = BitMixer.combine(0xf821c5cc.toInt() and offset, offset, 1, 0xf821c5cd.toInt() and offset)
                        val keyByte1 = source[first].toInt() and 0xff
                        val keyLow = keyByte1 * (keyByte1.inv() and 0x100)
                        val keyByte0 = source[offset].toInt() and 0xff
                        // The key word is assembled from four key bytes, with the byte at offset
                        // as the lowest. The data word below is assembled the same way from the
                        // data bytes.
                        val keyWord = ((keyLow + keyUpper - (keyLow and keyUpper)) and keyByte0.inv()) + keyByte0
                        val dataTop = target[third].toInt()
                        val dataByte2 = target[second].toInt() and 0xff
                        val dataHigh = (dataTop and 0x1000000) * (dataTop or 0x1000000) +
                            (dataTop and 0xfeffffff.toInt()) * (dataTop.inv() and 0x1000000)
                        val dataMid = dataByte2 * (dataByte2.inv() and 0x10000)
                        val dataUpper = ((0xaf2f3113.toInt() or dataMid.inv() or dataHigh) -
                            ((dataMid and 0xaf2f3113.toInt()) or dataHigh)).inv()
                        val dataByte1 = target[first].toInt() and 0xff
                        val dataLow = dataByte1 * (dataByte1.inv() and 0x100)
                        val dataPartial = AuthStateManagerFactory.combine(dataLow, dataUpper, 1, (-1 - dataLow) or (-1 - dataUpper))
                        val dataWord = dataPartial - 1 - ((target[offset].toInt() and 0xff).inv() or dataPartial)
                        val keyDouble = keyWord.toDouble()
                        // Every comparison with NaN is false, so the comparison yields 1, 1 ushr
                        // 31 is 0, and the shift leaves keyWord unchanged.
                        val keyShifted = keyWord shl
                            ((if (keyDouble < Double.NaN) -1 else if (keyDouble == Double.NaN) 0 else 1) ushr 31)
                        val keyMixed = (keyShifted xor 0xe715d017.toInt()) + (keyShifted and 0xe715d017.toInt()) * 2
                        // The identity a + b - 2*(a and b) = a xor b makes word the data word
                        // XORed with keyMixed. keyMixed is keyWord plus a constant.
                        val word = keyMixed + dataWord - (keyMixed and dataWord) * 2
                        // The four bytes are written back lowest first, so a word of 0x11223344
                        // stores 0x44 at offset and 0x11 at third.
                        target[offset] = word.toByte()
                        target[first] = (word ushr 8).toByte()
                        target[second] = (word ushr 16).toByte()
                        target[third] = (word ushr 24).toByte()
                        // This equals offset + 4 and moves to the next whole word.
                        offset = (offset xor 4) + (offset and 4) * 2
                        val length = target.size
                        val reserved = ShuffleHelper.offsetFor(target.size)
                        val current = offset.toLong()
                        // Equals length minus ShuffleHelper.offsetFor(length). The next state
                        // depends on whether the new offset is still below this limit, since
                        // compareTo ushr 31 is 1 only for a negative result.
                        val limit = ((length and reserved.inv()) * 2 - (length xor reserved)).toLong()
                        state = if (((current.compareTo(limit) ushr 31) and 1) != 0) 1910359311 else 1621215041
                    }
                    -97532338 -> {
                        // The leftover byte count after whole words, for example 10 bytes gives 2.
                        // The branch taken next depends on whether this is below 1.
                        pending = data!!.size % 4
                        val below = (pending.toLong().compareTo(1L) ushr 31) and 1
                        if (below != 0) state = 986083301 else state = 1621215041
                        if (below == 0) state = -1138188205
                    }
                    298177592 -> {
                        val target = data!!
                        val source = key!!
                        val length = target.size
                        val negated = 0 - tail
                        val index = IndexMixer.combine((length and 2) or ByteMixer.combine(negated, length), negated * 3)
                        val current = source[index].toInt()
                        val length1 = target.size
                        val restored = 0 - negated
                        val merged = restored or length1
                        val other = source[LinearBarcodeWriter.combine(restored, 2, merged, length1 xor restored xor merged)].toInt()
                        // Adding the xor to twice the and gives the sum of the two key bytes,
                        // truncated to one byte. Here the key array is changed, not the data.
                        source[index] = ((other xor current).toByte() + (2 * (other and current).toByte()).toByte()).toByte()
                        state = 1565752577
                    }
                    373627814 -> {
                        // The processed message bytes become the exception text, so onCreate fails
                        // with IllegalArgumentException when no security config exists.
                        val message = String(messageBytes, charset).intern()
                        throw IllegalArgumentException(message)
                    }
                    975213712 -> {
                        val target = data!!
                        val length = target.size
                        val negated = 0 - tail
                        val length1 = target.size
                        val flipped = negated.inv()
                        val current = target[(length1 or negated) - (flipped and 0xd8e528c6.toInt() and length1) +
                            ((negated or 0xd8e528c6.toInt()) and length1)].toInt()
                        val length2 = target.size
                        val keyByte = key!![(flipped xor length2) + (length2 or negated) * 2 + 1].toInt()
                        // The target index is length plus negated, which is length - tail. The
                        // stored value, by (k - c) + 2*(~k and c) = k xor c, is the key byte XORed
                        // with the data byte.
                        target[(length or negated) * 2 - (length xor negated)] =
                            ((keyByte - current).toByte() + (2 * (keyByte.inv() and current).toByte()).toByte()).toByte()
                        // Equals tail - 1, which counts down the remaining tail bytes. The next
                        // state depends on whether tail was below 2.
                        pending = tail.inv() + tail * 2
                        val below = (tail.toLong().compareTo(2L) ushr 31) and 1
                        if (below != 0) state = 986083301 else state = 1621215041
                        if (below == 0) state = -1138188205
                    }
                    1548321255 -> {
                        // Entry set-up: data and key point at the message and key arrays, and word
                        // processing starts at offset 0.
                        data = messageBytes
                        key = messageKey
                        offset = 0
                        state = 1910359311
                    }
                    else -> state = 1621215041
                }
            }
        }
    }

    /**
     * The only detection callback here that does anything: it reports and also blocks.
     */
    override fun onRootDetected() {
        reportSecurityEvent("root", blockUser = true)
    }

    /**
     * Hook, debugger, tamper and every other detection callback below have empty bodies, so those
     * events are neither recorded nor blocked.
     */
    override fun onHookDetected() {}

    override fun onDebuggerDetected() {}

    override fun onTamperDetected() {}

    override fun onEmulatorDetected() {}

    override fun onMultiInstanceDetected() {}

    override fun onUnsecureWifiDetected() {}

    override fun onMalwareDetected(threats: MutableList<Any>) {}

    override fun onUntrustedInstallationSourceDetected() {}

    override fun onDeviceBindingDetected() {}

    override fun onLocationSpoofingDetected() {}

    override fun onTimeSpoofingDetected() {}

    override fun onScreenshotDetected() {}

    override fun onObfuscationIssuesDetected() {}

    override fun onScreenRecordingDetected() {}

    /**
     * Records the detected threat type and device fingerprint in Crashlytics and,
     * when [blockUser] is set, launches the block screen. The compareAndSet ensures
     * at most one block screen launch per process lifetime.
     */
    private fun reportSecurityEvent(threatType: String, blockUser: Boolean) {
        // Any Throwable from Crashlytics is only logged, so a reporting failure still lets the
        // block-screen step run.
        try {
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("threat_type", threatType)
            // When Build.FINGERPRINT is null, the key is set to "unknown" instead.
            crashlytics.setCustomKey("device_fingerprint", Build.FINGERPRINT ?: "unknown")
            val threatError = Exception(
                "Device security threat detected: $threatType"
            )
            crashlytics.recordException(threatError)
        } catch (t: Throwable) {
            Log.w("AlvatixPanelApp", "Failed to record security threat to Crashlytics", t)
        }

        // Report-only events stop here, and no block screen is launched for them.
        if (!blockUser) return

        // Launch the block screen at most once per process.
        if (blockScreenLaunched.compareAndSet(false, true)) {
            launchBlockScreenWhenStringsReady()
        }
    }
}
