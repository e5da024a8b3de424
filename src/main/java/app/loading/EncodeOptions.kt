// Glide's load options under the name its callers use.
package app.loading

typealias EncodeOptions = com.bumptech.glide.load.Options
