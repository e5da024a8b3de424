package app.encoding

/** Told when a feature is switched on or off. */
interface FeatureCallback {
    fun setEnabled(enabled: Boolean)
}
