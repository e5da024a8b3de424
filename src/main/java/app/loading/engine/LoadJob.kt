// Glide's engine job, built under the name its callers use.
package app.loading.engine

import androidx.core.util.Pools
import app.loading.executor.TaskExecutor
import com.bumptech.glide.load.engine.newEngineJob

/** A new engine job; the listeners are Glide's (package-private) job and resource listeners. */
fun LoadJob(
    diskCacheExecutor: TaskExecutor,
    sourceExecutor: TaskExecutor,
    sourceUnlimitedExecutor: TaskExecutor,
    animationExecutor: TaskExecutor,
    jobListener: JobListener,
    resourceListener: JobListener,
    pool: Pools.Pool<*>,
): Any = newEngineJob(diskCacheExecutor, sourceExecutor, sourceUnlimitedExecutor, animationExecutor, jobListener, resourceListener, pool)
