// Glide's executor under the name its callers use.
package app.loading.executor

typealias TaskExecutor = com.bumptech.glide.load.engine.executor.GlideExecutor
