/*
 * Queues nothing itself: it reads every event row from the database built with argument 0, turns
 * them into one JSON object with an "events" array, and POSTs it from a background thread.
 * Alongside the events it collects the _id of every row in table entry, and only if the server
 * reply parses as JSON with "success" true are exactly those rows deleted. An empty queue or an
 * SQLiteException ends the run before any network call, while network and parsing errors are
 * logged and leave every row queued for a later run. The database is closed before each return.
 */
package tracking;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;

import app.database.AnalyticsDatabase;
import app.records.EventEntry;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public final class SendEventsTask extends AsyncTask<Void, Void, Void> {
    /**
     * Held weakly so a queued task does not keep the Context alive; it is read once at the start
     * of doInBackground.
     */
    public final WeakReference<Context> contextRef;

    public SendEventsTask(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    /**
     * Builds the body by plain string concatenation, with field keys always in the order Code, E,
     * T, Service, AID, UID, Category, AppID, Channel, Sig. A null or empty field becomes the JSON
     * literal null, and any other value goes through JSONObject.quote, which adds quotes and
     * escapes. For two events the result is {"events": [{...},{...}]}, and an empty list gives
     * {"events": []}.
     */
    public static String buildEventsJson(ArrayList<EventEntry> events) {
        String str = "";
        // str2 holds the opening brace here and is later reused to build each event's field text.
        String str2 = str.concat("{"); // beginning of json string
        str = str2.concat("\"events\": [");
        for (int i = 0; i < events.size(); i++) {
            EventEntry event;
            event = events.get(i);
            // A comma goes only before the second and later events, so the array has no trailing
            // comma.
            if (i > 0) {
                str = str.concat(",");
            }
            str = str.concat("{"); // start of an event
            // Resetting str2 at the start of each event keeps one event's fields from leaking into
            // the next.
            str2 = "\"Code\":";
            str2 =
                    str2.concat(
                            event.code != null && !event.code.isEmpty()
                                    ? JSONObject.quote(event.code)
                                    : "null");
            str2 = str2.concat(",\"E\":");
            str2 =
                    str2.concat(
                            event.timestamp != null && !event.timestamp.isEmpty()
                                    ? JSONObject.quote(event.timestamp)
                                    : "null");
            str2 = str2.concat(",\"T\":");
            str2 =
                    str2.concat(
                            event.type != null && !event.type.isEmpty()
                                    ? JSONObject.quote(event.type)
                                    : "null");
            str2 = str2.concat(",\"Service\":");
            str2 =
                    str2.concat(
                            event.service != null && !event.service.isEmpty()
                                    ? JSONObject.quote(event.service)
                                    : "null");
            str2 = str2.concat(",\"AID\":");
            str2 =
                    str2.concat(
                            event.advertisingId != null && !event.advertisingId.isEmpty()
                                    ? JSONObject.quote(event.advertisingId)
                                    : "null");
            str2 = str2.concat(",\"UID\":");
            str2 =
                    str2.concat(
                            event.userId != null && !event.userId.isEmpty()
                                    ? JSONObject.quote(event.userId)
                                    : "null");
            str2 = str2.concat(",\"Category\":");
            str2 =
                    str2.concat(
                            event.category != null && !event.category.isEmpty()
                                    ? JSONObject.quote(event.category)
                                    : "null");
            str2 = str2.concat(",\"AppID\":");
            str2 =
                    str2.concat(
                            event.appId != null && !event.appId.isEmpty()
                                    ? JSONObject.quote(event.appId)
                                    : "null");
            str2 = str2.concat(",\"Channel\":");
            str2 =
                    str2.concat(
                            event.channel != null && !event.channel.isEmpty()
                                    ? JSONObject.quote(event.channel)
                                    : "null");
            str2 = str2.concat(",\"Sig\":");
            str2 =
                    str2.concat(
                            event.signature != null && !event.signature.isEmpty()
                                    ? JSONObject.quote(event.signature)
                                    : "null");
            str2 = str2.concat("");
            // The field text is placed between the event's own opening and closing braces.
            str = str.concat(str2);
            str = str.concat("}"); // end of an event
        }
        str = str.concat("]");
        str = str.concat("}");

        return str; // end of json string
    }

    @Override
    public Void doInBackground(Void... urls) {

        // The returned Context is null if it has already been collected.
        Context context = contextRef.get();
        AnalyticsDatabase db;
        db = new AnalyticsDatabase(context, 0);
        // The first call creates or opens the database file before any query runs.
        db.getWritableDatabase(); // create the database
        ArrayList<EventEntry> events;
        ArrayList<String> oIds;
        String body;

        try {
            // Both reads below run inside one transaction, which is ended before any network work
            // starts.
            db.getWritableDatabase().beginTransaction();
            events = db.queryEvents();
            // collect trackindices for deletion after sendtask successfully executed
            oIds = new ArrayList<>();
            // Only the ids captured here are deleted later, so rows inserted after this query stay
            // queued for the next run.
            Cursor cursor = db.getWritableDatabase().rawQuery("SELECT * FROM entry", null);
            // moveToFirst returns false on an empty table, which leaves oIds empty.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    oIds.add(cursor.getString(cursor.getColumnIndex("_id")));
                    cursor.moveToNext();
                }
            }
            cursor.close();
            db.getWritableDatabase().endTransaction();

            // With nothing queued, no request is made.
            if (events.isEmpty()) {
                db.close();
                return null;
            }
            // create the request body
            body = buildEventsJson(events);
        } catch (SQLiteException sqlException) {
            sqlException.printStackTrace();
            if (db.getWritableDatabase().inTransaction()) {
                db.getWritableDatabase().endTransaction();
            }
            db.close();
            return null;
        }

        try {
            URL url;
            url = new URL("https://t5.tracking.example/trace.json");
            HttpURLConnection conn;
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            try {
                conn.setDoOutput(true);
                // A chunk length of 0 selects the default chunk size, so the body is streamed
                // without a Content-Length header.
                conn.setChunkedStreamingMode(0);

                OutputStream out = conn.getOutputStream();
                BufferedOutputStream bufferedOut;
                bufferedOut = new BufferedOutputStream(out);

                OutputStreamWriter writer = new OutputStreamWriter(bufferedOut);
                writer.write(body);
                writer.flush();
                // Closing the writer also closes the buffered and connection streams, which
                // finishes the request body before the response is read.
                writer.close();

                // The status code is only logged. For an error status, getInputStream throws, the
                // catch below runs, and no rows are deleted.
                int responseCode = conn.getResponseCode();
                Log.d("SendEventsAsyncTask", "MyHttpRequestTask doInBackground : " + responseCode);

                Log.d("SendEventsAsyncTask", "MyHttpRequestTask doInBackground : " + conn.getResponseMessage());

                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(conn.getInputStream()));

                StringBuffer responseSB = new StringBuffer();
                String responseString;
                while ((responseString = reader.readLine()) != null) {
                    responseSB.append(responseString);
                }
                reader.close();
                Log.d("SendEventsAsyncTask", "Response : " + responseSB.toString());

                // A missing or non-boolean "success" key makes getBoolean throw a JSONException,
                // which keeps every row.
                JSONObject json = new JSONObject(responseSB.toString());
                if (json.getBoolean("success")) {
                    // remove persisted events from db (ArrayWithIds)
                    for (String oId : oIds) {
                        // Each collected id gets its own DELETE on table entry.
                        db.getWritableDatabase().execSQL("DELETE FROM entry WHERE _id = " + oId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The connection is released whether the exchange succeeded or threw.
                conn.disconnect();
            }
        } catch (Exception e) {
            // This outer handler covers failures from building the URL or opening the connection,
            // before the inner try is reached.
            e.printStackTrace();
        }

        db.close();
        return null;
    }
}
