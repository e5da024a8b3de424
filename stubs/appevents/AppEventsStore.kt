// Stand-in for the app-events logger's shared state (its fields are private in the served SDK): the anonymous device id and its lock.
package appevents

object AppEventsStore {
    @JvmField
    var anonymousAppDeviceGuid: String? = null

    @JvmField
    val staticLock = Any()
}
