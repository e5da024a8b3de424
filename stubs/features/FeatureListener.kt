// Stand-in for an SDK feature listener (not served): one listener that a ListenerRegistry starts.
package features

class FeatureListener {
    @Volatile
    var started: Boolean = false
}
