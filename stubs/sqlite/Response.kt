// Stand-in for a SQLite open helper type under the name its callers use (SupportSQLiteOpenHelper in the served androidx.sqlite): the database an open helper is for.
package sqlite

interface Response {
    val databaseName: String?
}
