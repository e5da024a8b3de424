// Glide's size-bounded model cache under the name its callers use.
package app.loading.model

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelCache

typealias BoundedModelCache = ModelCache<GlideUrl, GlideUrl>
