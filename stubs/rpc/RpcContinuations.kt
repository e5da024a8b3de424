// Stand-in for the cloud-messaging library's continuations: RESULT hands on the reply bundle of a finished send.
package rpc

import android.os.Bundle
import com.google.android.gms.tasks.Continuation

object RpcContinuations {
    @JvmField
    val RESULT: Continuation<Bundle, Bundle?> = Continuation { task -> task.result }
}
