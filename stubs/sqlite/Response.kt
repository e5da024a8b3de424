// Stand-in for a SQLite open helper type (sqlite-framework not served): the database an open helper is for.
package sqlite

interface Response {
    val databaseName: String?
}
