package app.panel.sync

import com.aheaditec.talsec_security.security.Natives

/** Hook and cloned-app detector: marks of hooking frameworks or app cloners, and the native probe's answers. */
class TamperCheck : ThreatReporter() {
    val invalidResponse: ByteArray = Natives.INVALID
    val rejectedResponse: ByteArray = Natives.REJECTED
    val ignoredResponse: ByteArray = Natives.IGNORED

    companion object {
        @JvmField
        val suspiciousPaths = listOf(
            "frida", "xposed", "substrate", "lsposed", "zygisk", "libriru",
            "com.lbe.parallel", "com.excelliance.dualaid", "io.va.exposed", "com.parallel.space"
        )

        /** Hidden-string helper: left without a decoder, the bytes stay as they are. */
        @JvmStatic
        fun decode(data: ByteArray, key: ByteArray) {
        }
    }
}
