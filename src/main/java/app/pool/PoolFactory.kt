// Glide's object-pool factory, reached through the name its callers implement.
package app.pool

import com.bumptech.glide.util.pool.FactoryPools

interface PoolFactory : FactoryPools.Factory<Any> {
    /** A new object for the pool. */
    fun build(): Any

    override fun create(): Any = build()
}
