// Stand-in for an image library's model loader type (shape not served).
package loader

interface Loader
