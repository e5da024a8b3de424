package app.calendar

import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration as Request
import sqlite.Response

/** Makes the open helper for a database configuration. */
interface ResponseFactory {
    fun createResponse(requestData: Request): Response
}
