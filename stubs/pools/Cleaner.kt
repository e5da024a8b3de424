// Stand-in for an image library's pool cleaner (shape not served).
package pools

interface Cleaner {
    fun clear(list: Any)
}
