// Stand-in for the Play services client's connection callbacks (play-services-base is not served).
package app.connection

import android.os.Bundle
import com.google.android.gms.common.ConnectionResult

interface ConnectionListener {
    fun onConnected(bundle: Bundle?)

    fun onConnectionSuspended(i: Int)

    fun setConnectionResult(result: ConnectionResult)
}
