// Stand-in for Google's cloud-messaging RPC client (the served play-services-cloud-messaging's Rpc needs Google Play services' messenger on the device, which isn't here): every send fails.
package rpc

import android.os.Bundle
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException

class RpcClient {
    fun send(data: Bundle?): Task<Bundle> = Tasks.forException(IOException("MISSING_INSTANCEID_SERVICE"))
}
