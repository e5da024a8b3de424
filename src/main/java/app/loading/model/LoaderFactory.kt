// Glide's model loader factory, reached through the name its callers implement.
package app.loading.model

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

interface LoaderFactory : ModelLoaderFactory<Any?, Any?> {
    /** Builds the loader, asking [registry] for any loader it delegates to. */
    fun buildLoader(registry: LoaderRegistry): Loader

    @Suppress("UNCHECKED_CAST")
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Any?, Any?> =
        buildLoader(multiFactory) as ModelLoader<Any?, Any?>

    override fun teardown() {}
}
