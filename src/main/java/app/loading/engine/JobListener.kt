// Glide's engine job and resource listeners are package-private; their callers hold them under this name.
package app.loading.engine

typealias JobListener = Any
