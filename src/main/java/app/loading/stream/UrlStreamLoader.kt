// Glide's URL stream loader, built under the name its callers use.
package app.loading.stream

import app.loading.model.BoundedModelCache
import app.loading.model.Loader
import app.ui.binding.TaggedAdapter
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader
import com.bumptech.glide.load.model.stream.UrlLoader

/** Loads java.net.URL models over HTTP; [glideUrlFactory] (kind 22) holds the GlideUrl cache. */
fun UrlStreamLoader(glideUrlFactory: TaggedAdapter): Loader =
    UrlLoader(HttpGlideUrlLoader(glideUrlFactory.target as BoundedModelCache))
