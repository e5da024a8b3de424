// Glide's registry-backed model loader factory under the name its callers use.
package app.loading.model

typealias LoaderRegistry = com.bumptech.glide.load.model.MultiModelLoaderFactory
