/*
 * Manages one of two SQLite databases picked by an integer kind, with creation, upgrade and
 * downgrade all branching on that stored kind. Kind 0 builds the entry table, while kind 1 and any
 * other value build startup_entry. insertStartupEntry appends startup rows and queryStartupEntry
 * reads back only the newest one, while queryEvents copies every entry row into EventEntry
 * objects. A schema version change in either direction drops and recreates the table, so stored
 * rows do not survive it.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.records.EventEntry;

import app.records.StartupRecord;

import java.util.ArrayList;

public final class AnalyticsDatabase extends SQLiteOpenHelper {

    /**
     * Fixed at construction; onCreate, onUpgrade and onDowngrade all switch on it, so the table
     * that gets built follows this value, not the file name.
     */
    public final int databaseKind;

    /**
     * Opens the startup request database for kind 1, the events database for any other kind.
     * @param mycontext context used to open the database
     * @param kind selects which database and tables this helper manages
     */
    public AnalyticsDatabase(Context mycontext, int kind) {
        // Name and version are chosen before anything opens: kind 1 gives StartupRequest.db at
        // version 2, and kind 0 gives Events.db at version 3. Raising a version makes the next
        // open run onUpgrade, which wipes that table.
        super(mycontext,
                kind == 1 ? "StartupRequest.db" : "Events.db",
                null,
                kind == 1 ? 2 : 3);
        this.databaseKind = kind;
    }

    /*
    ===================================================================================
    |                                                                                 |
    |                               SQL CREATE QUERIES                                |
    |                                                                                 |
    ===================================================================================
    */
    @Override
    public final void onCreate(SQLiteDatabase database) {
        // Kind 0 gets entry; kind 1 and any other value fall to default and get startup_entry.
        // Keep these statements matching the ones in onUpgrade.
        switch (databaseKind) {
            case 0:
                database.execSQL("CREATE TABLE entry (_id INTEGER PRIMARY KEY,app_id TEXT, code TEXT,type TEXT,timestamp TEXT,service TEXT,advertising_id TEXT,user_id TEXT,category TEXT,channel TEXT,signature TEXT)");
                break;
            default:
                database.execSQL("CREATE TABLE startup_entry (_id INTEGER PRIMARY KEY,uid TEXT,time_out_1 INTEGER,time_out_2 INTEGER,time_out_3 INTEGER,timestamp INTEGER)");
        }
    }

    /*
    ===================================================================================
    |                                                                                 |
    |                               SQL UPGRADE QUERIES                               |
    |                                                                                 |
    ===================================================================================
    */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (databaseKind){
            case 0:
                // IF EXISTS keeps the drop from failing when the table was never made.
                db.execSQL("DROP TABLE IF EXISTS entry");
                db.execSQL("CREATE TABLE entry (_id INTEGER PRIMARY KEY,app_id TEXT, code TEXT,type TEXT,timestamp TEXT,service TEXT,advertising_id TEXT,user_id TEXT,category TEXT,channel TEXT,signature TEXT)");
                break;
            default:
                db.execSQL("DROP TABLE IF EXISTS startup_entry");
                db.execSQL("CREATE TABLE startup_entry (_id INTEGER PRIMARY KEY,uid TEXT,time_out_1 INTEGER,time_out_2 INTEGER,time_out_3 INTEGER,timestamp INTEGER)");
        }
    }

    /*
    ===================================================================================
    |                                                                                 |
    |                               SQL DOWNGRADE QUERIES                             |
    |                                                                                 |
    ===================================================================================
    */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both branches call onUpgrade, so a file with a higher stored version is rebuilt instead
        // of hitting the exception that SQLiteOpenHelper's default downgrade throws.
        switch (databaseKind){
            case 0:
                onUpgrade(db, oldVersion, newVersion);
                break;
            default:
                onUpgrade(db, oldVersion, newVersion);
        }

    }

    /* ========================================
    |                                        |
    |            QUERY STARTUP               |
    |                                        |
    ======================================== */
    public StartupRecord queryStartupEntry(){
        // A SQLiteException is printed and becomes null, which is also the result for an empty
        // table, so callers cannot tell the two apart.
        try {
            SQLiteDatabase database = AnalyticsDatabase.this.getWritableDatabase();
            // _id DESC with LIMIT 1 picks the newest row, since SQLite normally gives each new
            // INTEGER PRIMARY KEY a value above the current largest.
            String query = "SELECT * FROM startup_entry ORDER BY _id DESC LIMIT 1";

            Cursor cursor = database.rawQuery(query, null);
            StartupRecord startupEntry = new StartupRecord();
            // Stays null unless moveToFirst finds a row, so an empty startup_entry table yields
            // null rather than a blank record.
            StartupRecord output = null;

            if (cursor.moveToFirst()){

                // Columns are looked up by name, so their order in CREATE TABLE does not matter.
                startupEntry.timestamp =
                        cursor.getLong(cursor.getColumnIndex("timestamp"));
                startupEntry.uid =
                        cursor.getString(cursor.getColumnIndex("uid"));
                startupEntry.timeOut1 =
                        cursor.getLong(cursor.getColumnIndex("time_out_1"));
                startupEntry.timeOut2 =
                        cursor.getLong(cursor.getColumnIndex("time_out_2"));
                startupEntry.timeOut3 =
                        cursor.getLong(cursor.getColumnIndex("time_out_3"));

                output = startupEntry;
            }
            cursor.close();
            return output;
        }catch (SQLiteException e){
            e.printStackTrace();
        }
        return null;
    }

    /* ========================================
    |                                        |
    |            INSERT STARTUP              |
    |                                        |
    ======================================== */
    public void insertStartupEntry(int timeOut1, int timeOut2, int timeOut3, String uid, String timestamp){
        // Every call appends a row and older rows stay. timestamp arrives as a String, but the
        // INTEGER column's affinity stores numeric text as an integer, which getLong in
        // queryStartupEntry then reads back.
        SQLiteDatabase database = AnalyticsDatabase.this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("uid", uid);

        values.put("time_out_1", timeOut1);

        values.put("time_out_2", timeOut2);

        values.put("time_out_3", timeOut3);

        values.put("timestamp", timestamp);

        database.insert("startup_entry", null,values);
    }


    /* ========================================
    |                                        |
    |             QUERY EVENTS               |
    |                                        |
    ======================================== */
    public ArrayList queryEvents(){
        // Reads the whole table with no ORDER BY or limit; an empty table gives an empty list
        // rather than null.
        SQLiteDatabase database = AnalyticsDatabase.this.getWritableDatabase();

        /* Query to execute */
        String query = "SELECT * FROM entry";

        Cursor cursor = database.rawQuery(query, null);

        ArrayList<EventEntry> listEntry = new ArrayList<>();
        // If moveToFirst returns false the loop is skipped; otherwise each pass copies one row and
        // moveToNext advances until isAfterLast ends it.
        if(cursor.moveToFirst()){
            while (!cursor.isAfterLast()){

                // All columns, timestamp included, are read as strings to match the TEXT types
                // declared for entry.
                String appId = cursor.getString(cursor.getColumnIndex("app_id"));
                String code = cursor.getString(cursor.getColumnIndex("code"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
                String service = cursor.getString(cursor.getColumnIndex("service"));
                String advertisingId = cursor.getString(cursor.getColumnIndex("advertising_id"));
                String userId = cursor.getString(cursor.getColumnIndex("user_id"));
                String category = cursor.getString(cursor.getColumnIndex("category"));
                String channel = cursor.getString(cursor.getColumnIndex("channel"));
                String signature = cursor.getString(cursor.getColumnIndex("signature"));

                /* Complete Entry Events */
                EventEntry entry = new EventEntry();
                entry.appId = appId;
                entry.code = code;
                entry.type = type;
                entry.timestamp = timestamp;
                entry.service = service;
                entry.advertisingId = advertisingId;
                entry.userId = userId;
                entry.category = category;
                entry.channel = channel;
                entry.signature = signature;

                listEntry.add(entry);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return listEntry;
    }
}
