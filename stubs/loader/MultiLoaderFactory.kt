// Stand-in for an image library's multi-model loader factory (shape not served): builds the loader for a model and data class.
package loader

interface MultiLoaderFactory {
    fun build(modelClass: Class<*>, dataClass: Class<*>): Loader
}
