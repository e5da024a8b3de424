// Stand-in for the framework SQLite open helper under the name its callers use (FrameworkSQLiteOpenHelper, internal in the served sqlite-framework 2.3.0): keeps the settings an open helper is made with.
package framework

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper
import sqlite.Response

class ResponseImpl(
    @JvmField val context: Context,
    @JvmField val name: String?,
    @JvmField val callback: SupportSQLiteOpenHelper.Callback,
    @JvmField val useNoBackupDirectory: Boolean,
    @JvmField val allowDataLossOnRecovery: Boolean
) : Response {
    override val databaseName: String? get() = name
}
