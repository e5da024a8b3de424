package app.events

/**
 * The engine-job factory's state: the executors a new job runs on, its job and resource listeners, and the pool that
 * recycles jobs. (EventStore also names this class, for its file helpers; add those when it comes in.)
 */
class FileStore(
    @JvmField val diskExecutor: Any?,
    @JvmField val sourceExecutor: Any?,
    @JvmField val unlimitedExecutor: Any?,
    @JvmField val animationExecutor: Any?,
    @JvmField val completeListener: Any?,
    @JvmField val resourceListener: Any?,
    @JvmField val pool: Any?,
)
