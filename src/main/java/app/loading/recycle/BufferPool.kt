// Glide's array pool under the name its callers use, with the borrow/return calls they make.
package app.loading.recycle

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool

typealias BufferPool = ArrayPool

/** Borrows an array of at least [size] elements of [type] from the pool. */
fun <T> ArrayPool.acquire(type: Class<T>, size: Int): T = get(size, type)

/** Hands [array] back to the pool. */
fun <T : Any> ArrayPool.release(array: T) = put(array)
