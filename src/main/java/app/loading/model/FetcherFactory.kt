// Glide's asset fetcher factory, reached through the name its callers implement.
package app.loading.model

import android.content.res.AssetManager
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.AssetUriLoader

interface FetcherFactory : AssetUriLoader.AssetFetcherFactory<Any?> {
    /** A fetcher for the asset at [path]. */
    fun createFetcher(manager: AssetManager, path: String): DataFetcher<*>

    @Suppress("UNCHECKED_CAST")
    override fun buildFetcher(manager: AssetManager, path: String): DataFetcher<Any?> =
        createFetcher(manager, path) as DataFetcher<Any?>
}
