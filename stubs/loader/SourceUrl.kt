// Stand-in for an image library's URL model (shape not served): the address an image is loaded from.
package loader

class SourceUrl(@JvmField val url: String)
