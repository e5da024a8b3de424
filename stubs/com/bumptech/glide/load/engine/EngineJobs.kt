// Stand-in access to Glide's package-private engine job: a public way to build one (the served Glide keeps its constructor and listener types package-private).
package com.bumptech.glide.load.engine

import androidx.core.util.Pools
import com.bumptech.glide.load.engine.executor.GlideExecutor

/** A new engine job running on the given executors; [jobListener] is an EngineJobListener, [resourceListener] a ResourceListener. */
@Suppress("UNCHECKED_CAST")
fun newEngineJob(
    diskCacheExecutor: GlideExecutor,
    sourceExecutor: GlideExecutor,
    sourceUnlimitedExecutor: GlideExecutor,
    animationExecutor: GlideExecutor,
    jobListener: Any,
    resourceListener: Any,
    pool: Pools.Pool<*>,
): Any =
    EngineJob<Any>(
        diskCacheExecutor,
        sourceExecutor,
        sourceUnlimitedExecutor,
        animationExecutor,
        jobListener as EngineJobListener,
        resourceListener as EngineResource.ResourceListener,
        pool as Pools.Pool<EngineJob<*>>,
    )
