/*
 * Holds shared empty arrays and binary searches over ascending int and long arrays.
 */
package util.arrays

object ArrayUtils {

  val EMPTY_INT_ARRAY: IntArray = IntArray(0)
  val EMPTY_OBJECT_ARRAY: Array<Any> = arrayOf()

  fun failIllegalArgument(message: String): Unit {
    throw IllegalArgumentException(message)
  }

  /**
   * Searches the first size elements and returns the match index or lo.inv(), which is -(insertion
   * point)-1; for example, [1, 3, 5] with 4 gives -3. ushr keeps the midpoint right even if lo +
   * hi overflows.
   */
  fun binarySearch(size: Int, value: Int, array: IntArray): Int {
    var lo = 0
    var hi = size - 1
    while (lo <= hi) {
      val mid = (lo + hi) ushr 1
      val midVal = array[mid]
      if (midVal < value) {
        lo = mid + 1
      } else if (midVal > value) {
        hi = mid - 1
      } else {
        return mid
      }
    }

    return lo.inv()
  }

  /**
   * Same search for longs, with the array given first.
   */
  fun binarySearch(array: LongArray, size: Int, value: Long): Int {
    var lo = 0
    var hi = size - 1
    while (lo <= hi) {
      val mid = (lo + hi) ushr 1
      val midVal = array[mid]
      if (midVal < value) {
        lo = mid + 1
      } else if (midVal > value) {
        hi = mid - 1
      } else {
        return mid
      }
    }

    return lo.inv()
  }
}
