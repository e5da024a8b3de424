// AndroidX's handler helper under the name its callers use.
package app.os

typealias AsyncHandlerFactory = androidx.core.os.HandlerCompat
