package tracking

/** Gives the tracking SDK's device id. */
interface TrackingIdSource {
    fun getDeviceIdString(): String
}
