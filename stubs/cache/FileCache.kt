// Stand-in for an image library's disk cache (shape not served): the file kept for a key, and a write that failed.
package cache

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.cache.DiskCache
import java.io.File

interface FileCache {
    fun onError(key: Key, value: DiskCache.Writer)

    fun getCacheFile(key: Key): File?
}
