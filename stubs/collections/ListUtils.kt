// List helpers under the name their callers use.
package collections

object ListUtils {
    @JvmStatic
    fun <T> sortedWith(list: List<T>, comparator: Comparator<in T>): List<T> = list.sortedWith(comparator)

    /** The first element, or null for an empty list. */
    @JvmStatic
    fun <T> firstOrNull(list: List<T>): T? = list.firstOrNull()
}
