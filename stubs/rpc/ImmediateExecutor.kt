// Stand-in for the cloud-messaging library's executor that runs each task on the calling thread.
package rpc

import java.util.concurrent.Executor

class ImmediateExecutor private constructor() : Executor {
    override fun execute(command: Runnable) = command.run()

    companion object {
        @JvmField
        val INSTANCE = ImmediateExecutor()
    }
}
