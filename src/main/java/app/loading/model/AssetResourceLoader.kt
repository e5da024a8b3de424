// Glide's asset-Uri and resource loaders, built under the name their callers use.
package app.loading.model

import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.bumptech.glide.load.model.AssetUriLoader
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ResourceLoader

/** Loads file:///android_asset/ Uris from [assets] through fetchers made by [fetchers]; [kind] is unused. */
@Suppress("UNUSED_PARAMETER")
fun AssetResourceLoader(kind: Int, assets: AssetManager, fetchers: FetcherFactory): Loader =
    AssetUriLoader(assets, fetchers)

/** Loads resource ids from [resources] through the Uri loader [uriLoader]. */
fun AssetResourceLoader(resources: Resources, uriLoader: ModelLoader<Uri, ParcelFileDescriptor>): Loader =
    ResourceLoader(resources, uriLoader)
