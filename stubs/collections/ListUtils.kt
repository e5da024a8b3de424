// List helpers under the name their callers use.
package collections

object ListUtils {
    @JvmStatic
    fun <T> sortedWith(list: List<T>, comparator: Comparator<in T>): List<T> = list.sortedWith(comparator)
}
