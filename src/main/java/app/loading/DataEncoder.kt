// Glide's encoder (data written to a cache file) under the name its callers use.
package app.loading

import com.bumptech.glide.load.Encoder

typealias DataEncoder = Encoder<Any>
