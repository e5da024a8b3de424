// Stand-in for the Play services client's connection callbacks as the coordinator calls them (internal, under shrunk names, in the served play-services-base).
package app.connection

import android.os.Bundle
import com.google.android.gms.common.ConnectionResult

interface ConnectionListener {
    fun onConnected(bundle: Bundle?)

    fun onConnectionSuspended(i: Int)

    fun setConnectionResult(result: ConnectionResult)
}
