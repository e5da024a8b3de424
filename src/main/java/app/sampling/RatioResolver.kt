package app.sampling

/**
 * Both sources are checked against an inclusive 0..1 range, so 0.0 and 1.0 are accepted and NaN is
 * rejected.
 */
class RatioResolver(
    val localOverrideSettings: SettingSource,
    val remoteSettings: SettingSource
) {

    // The local override wins over the remote value; values outside 0..1 are ignored.
    fun resolveRatio(): Double {
        val localOverrideValue = localOverrideSettings.ratio()?.toDouble()
        if (localOverrideValue != null && localOverrideValue in 0.0..1.0) {
            return localOverrideValue
        }

        val ratio = remoteSettings.ratio()?.toDouble()
        if (ratio != null && ratio in 0.0..1.0) {
            return ratio
        }

        // If neither source gives a usable value, the full ratio 1.0 is used.
        return 1.0
    }

    // Refreshes the local settings first, then the remote ones.
    suspend fun resolveRatioSuspend() {
        localOverrideSettings.refresh()
        remoteSettings.refresh()
    }
}
