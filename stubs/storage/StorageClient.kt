// Stand-in for the client of the unserved Firebase storage library: it keeps the context and options it is built with.
package storage

import android.content.Context

class StorageClient(val context: Context, val config: StorageConfig?)
