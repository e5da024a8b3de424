// Stand-in for an image library's model loader factory (shape not served).
package loader

interface LoaderFactory {
    fun createLoader(factory: MultiLoaderFactory): Loader
}
