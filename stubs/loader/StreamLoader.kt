// Stand-in for an image library's stream loader (shape not served): loads through the inner loader; kind picks the model it accepts.
package loader

class StreamLoader(@JvmField val inner: Loader, @JvmField val kind: Int) : Loader
