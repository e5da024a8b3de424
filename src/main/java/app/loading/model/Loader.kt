// Glide's model loader under the name its callers use.
package app.loading.model

typealias Loader = com.bumptech.glide.load.model.ModelLoader<*, *>
