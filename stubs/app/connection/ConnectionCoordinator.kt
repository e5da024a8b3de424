// Stand-in for the Play services client's connection coordinator (package-private, with private fields, in the served play-services-base): state the callbacks update under its lock.
package app.connection

import com.google.android.gms.common.ConnectionResult
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class ConnectionCoordinator(@JvmField val callbacks: ConnectionListener) {
    @JvmField val lock: Lock = ReentrantLock()

    @JvmField var connectionResult: ConnectionResult? = null

    @JvmField var suspendPending = false

    companion object {
        /** Reports a successful connection to the callbacks. */
        @JvmStatic
        fun checkState(coordinator: ConnectionCoordinator) {
            if (coordinator.connectionResult?.isSuccess == true) coordinator.callbacks.onConnected(null)
        }

        /** Passes a repeated suspension on to the callbacks. */
        @JvmStatic
        fun handleSuspension(coordinator: ConnectionCoordinator, cause: Int) {
            coordinator.callbacks.onConnectionSuspended(cause)
        }
    }
}
