// Array helpers under the name their callers use.
package collections

object ArrayConversions {
    @JvmStatic
    fun <T> toList(array: Array<T>): List<T> = array.toList()
}
