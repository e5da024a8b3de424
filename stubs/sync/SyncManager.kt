// Stand-in for the security SDK's check runner (Talsec freeRASP, not served): rounds of checks on the running device, each threat found broadcast to SecurityReceiver.
package sync

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Debug
import android.os.Handler
import android.os.Looper
import android.util.Base64
import app.panel.sync.CheckResult
import app.panel.sync.ClockState
import app.panel.sync.NetworkCheck
import app.panel.sync.NetworkClock
import app.panel.sync.TamperCheck
import app.panel.sync.ThreatState
import app.survey.SecurityCheckTask
import broadcast.BroadcastRegistry
import core.CoreApplication
import encoding.ThirdPartyConfig
import security.ConfigHolder
import security.SecurityReceiver
import security.SecurityReceiver.Threat
import java.io.File
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

/**
 * Runs the device security checks: a first round right after start-up, then one every
 * [ConfigHolder.intervalMs]. Each threat found goes out as a broadcast to [SecurityReceiver].
 * The verdicts come from the device: signs of root, the package name and signing certificates the
 * PackageManager reports against [ThirdPartyConfig], the installer, an attached debugger; and on
 * [ConfigHolder.executor] the SDK's detectors ([SecurityCheckTask] kinds 2 to 5): location spoofing,
 * time spoofing, unsecure Wi-Fi, hooks.
 */
class SyncManager(private val context: Context, private val config: ThirdPartyConfig, private val holder: ConfigHolder) {
    private val handler = Handler(Looper.getMainLooper())
    private val detectors by lazy {
        listOf(
            Threat.LOCATION_SPOOFING to SecurityCheckTask(2, ThreatState(context), context),
            Threat.TIME_SPOOFING to SecurityCheckTask(3, ClockState(NetworkClock(CoreApplication.BASE_URL)), context),
            Threat.UNSECURE_WIFI to SecurityCheckTask(4, NetworkCheck(), context),
            Threat.HOOK to SecurityCheckTask(5, TamperCheck(), context)
        )
    }
    private val round = object : Runnable {
        override fun run() {
            runChecks()
            handler.postDelayed(this, holder.intervalMs)
        }
    }

    init {
        handler.post(round)
    }

    private fun runChecks() {
        if (isRooted()) report(Threat.ROOT)
        if (!hasExpectedIdentity()) report(Threat.TAMPER)
        if (installer() !in config.supportedAlternativeStores) report(Threat.UNTRUSTED_INSTALLER)
        if (Debug.isDebuggerConnected() || context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            report(Threat.DEBUGGER)
        }
        holder.executor.execute {
            for ((threat, detector) in detectors) {
                val result = try {
                    detector.invoke() as CheckResult
                } catch (e: RuntimeException) {
                    null
                }
                if (result?.passed == false) handler.post { report(threat) }
            }
        }
    }

    private fun isRooted(): Boolean {
        if (Build.TAGS?.contains("test-keys") == true) return true
        if (SU_PATHS.any { File(it).exists() }) return true
        return ROOT_PACKAGES.any { name ->
            try {
                context.packageManager.getPackageInfo(name, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }

    private fun hasExpectedIdentity(): Boolean {
        if (context.packageName != config.expectedPackageName) return false
        val signatures = try {
            val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            info.signingInfo?.apkContentsSigners.orEmpty()
        } catch (e: PackageManager.NameNotFoundException) {
            emptyArray()
        }
        val digest = MessageDigest.getInstance("SHA-256")
        val hashes = signatures.map { Base64.encodeToString(digest.digest(it.toByteArray()), Base64.NO_WRAP) }
        return hashes.isNotEmpty() && hashes.all { it in config.expectedSigningCertificateHashes }
    }

    private fun installer(): String? = try {
        if (Build.VERSION.SDK_INT >= 30) {
            context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getInstallerPackageName(context.packageName)
        }
    } catch (e: Exception) {
        null
    }

    private fun report(threat: Threat) {
        val actionBytes = byteArrayOf()
        SecurityReceiver.decrypt(actionBytes, byteArrayOf())
        val intent = Intent(String(actionBytes, StandardCharsets.UTF_8).intern()).putExtra(SecurityReceiver.EXTRA_THREAT, threat.name)
        BroadcastRegistry.getInstance(context).sendBroadcast(intent)
    }

    companion object {
        @JvmField
        val lock = Any()

        @JvmField
        var instance: SyncManager? = null

        private val SU_PATHS = listOf(
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/system/app/Superuser.apk", "/cache/su", "/dev/su"
        )
        private val ROOT_PACKAGES = listOf(
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su",
            "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su", "me.weishu.kernelsu"
        )
    }
}
