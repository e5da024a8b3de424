// Stand-in for the unserved Google cloud-messaging RPC client: without the Play services messenger every send fails.
package rpc

import android.os.Bundle
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException

class RpcClient {
    fun send(data: Bundle?): Task<Bundle> = Tasks.forException(IOException("MISSING_INSTANCEID_SERVICE"))
}
