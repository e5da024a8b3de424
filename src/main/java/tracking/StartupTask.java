/*
 * Gets the device advertising id, then uses the single stored startup record (database built with
 * argument 1) to decide whether to ask the server for new settings. With no record, a request
 * carrying only the AID is always sent. With a record that has a user id, a request carrying AID
 * and UID is sent only when the whole hours since the stored time exceed timeOut1. Without a user
 * id, an AID-only request is sent only when the hours exceed timeOut2. A reply with success true
 * replaces the startup_entry rows and yields TimeOutResult(TimeOut3s), skipping the request yields
 * the stored timeOut3, and every failure yields NoResult. On the main thread, onPostExecute turns
 * the seconds into a delayed run of the tracker's taskRunner.
 */
package tracking;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import app.database.AnalyticsDatabase;
import app.events.AnalyticsTracker;
import app.records.StartupRecord;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class StartupTask extends AsyncTask<Void, Void, StartupResult> {
    public final WeakReference<Context> contextRef;
    /**
     * May be null, and onPostExecute checks for that before scheduling.
     */
    public final AnalyticsTracker callback;

    public StartupTask(
            WeakReference<Context> contextRef, AnalyticsTracker callback) {
        this.contextRef = contextRef;
        this.callback = callback;
    }

    @Override
    public StartupResult doInBackground(Void... params) {

        Context clxt = contextRef.get();

        String advertisingId;
        // Any failure to read the id, including missing Play services, returns NoResult before the
        // database is opened.
        try {
            advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(clxt).getId();
        } catch (GooglePlayServicesNotAvailableException fe) {
            return new NoResult();
        } catch (Exception e) {
            return new NoResult();
        }

        AnalyticsDatabase database = new AnalyticsDatabase(contextRef.get(), 1);
        // This handle is used later for closing and for the row count that is logged.
        SQLiteDatabase db = database.getWritableDatabase(); // create the database
        // check if table is empty
        StartupRecord record = database.queryStartupEntry();
        // A null record means no startup entry has been stored yet, which leads to the
        // unconditional request in the final else.
        if (record != null) {
            long timestamp = record.timestamp;
            String userId = record.uid;
            long numOfDays = record.timeOut1;
            long numOfDaysWithoutUserId = record.timeOut2;
            long timeOut2Seconds = record.timeOut3;

            // last request time (stored in seconds)
            Date oldDate = new Date(timestamp * 1000);
            // current time
            Date currentDate = Calendar.getInstance().getTime();
            // diff is in milliseconds, and the checks below divide it by 3,600,000 using integer
            // division. For example, a stored time 5,000 s ago gives diff 5,000,000 ms, which is 1
            // whole hour, so with timeOut1 = 1 the check 1 > 1 fails and no request is sent.
            long diff = currentDate.getTime() - oldDate.getTime();
            // A null or empty user id selects the AID-only branch, which uses timeOut2 as its
            // limit.
            if (userId != null && !userId.equals("")) {
                // if the hours since the last request exceed the stored limit
                if ((diff / (60 * 60 * 1000)) > numOfDays) {
                    // The AID and UID go in as query parameters on a fixed endpoint.
                    String url =
                            "https://t5.tracking.example/aid/?AID="
                                    + advertisingId
                                    + "&UID="
                                    + userId;
                    try {
                        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                        con.setRequestMethod("GET");
                        con.setRequestProperty("Content-Type", "application/json");
                        try {
                            con.setDoOutput(true);
                            con.setChunkedStreamingMode(0);

                            OutputStream out = con.getOutputStream();
                            BufferedOutputStream bufferedOut = new BufferedOutputStream(out);
                            OutputStreamWriter osw = new OutputStreamWriter(bufferedOut);
                            // Nothing is written. The stream is only flushed and closed before the
                            // response is read.
                            osw.flush();
                            osw.close();

                            // For an error status getInputStream throws, which is caught below, so
                            // the method falls through to NoResult.
                            BufferedReader reader =
                                    new BufferedReader(
                                            new InputStreamReader(con.getInputStream()));
                            StringBuffer responseSB = new StringBuffer();
                            String responseString;
                            while ((responseString = reader.readLine()) != null) {
                                responseSB.append(responseString);
                            }
                            reader.close();
                            Log.d("StartupAsyncTask", "response : " + responseSB.toString());

                            JSONObject json = new JSONObject(responseSB.toString());
                            if (json.getBoolean("success")) {
                                // All existing rows are removed, so the table then holds only what
                                // the next call inserts.
                                database.getWritableDatabase().execSQL("DELETE FROM startup_entry");
                                String newUid = json.getString("UID");
                                int timeOut1Seconds = json.getInt("TimeOut1");
                                int tcMs = json.getInt("TimeOut2");
                                int timeOut2Seconds2 = json.getInt("TimeOut3s");
                                long now = System.currentTimeMillis() / 1000;
                                String requestTime = String.valueOf(now);
                                database.insertStartupEntry(
                                        timeOut1Seconds,
                                        tcMs,
                                        timeOut2Seconds2,
                                        newUid,
                                        requestTime);
                                Log.i(
                                        "StartupAsyncTask",
                                        "count of persisted Startup Requests:"
                                                + DatabaseUtils.queryNumEntries(
                                                        db, "startup_entry"));
                                db.close();
                                // Returns the TimeOut3s value just received, not the stored one,
                                // so the next run is scheduled from the new setting.
                                return new TimeOutResult(timeOut2Seconds2);
                            }
                        } catch (Exception e) {
                            // The error is logged only, and control reaches the shared NoResult
                            // return at the end.
                            e.printStackTrace();
                        } finally {
                            con.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    db.close();
                    // Still inside the allowed window, so no request is sent and the stored
                    // timeOut3 is used after narrowing from long to int.
                    return new TimeOutResult((int) timeOut2Seconds);
                }
            } else {
                // if the hours since the last request exceed the stored limit without a user id
                if ((diff / (60 * 60 * 1000)) > (numOfDaysWithoutUserId)) {
                    // No user id is stored, so only the AID is sent.
                    String url =
                            "https://t5.tracking.example/aid/?AID=" + advertisingId;
                    try {
                        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                        con.setRequestMethod("GET");
                        con.setRequestProperty("Content-Type", "application/json");
                        try {
                            con.setDoOutput(true);
                            con.setChunkedStreamingMode(0);

                            OutputStream out = con.getOutputStream();
                            BufferedOutputStream bufferedOut = new BufferedOutputStream(out);
                            OutputStreamWriter osw = new OutputStreamWriter(bufferedOut);
                            osw.flush();
                            osw.close();

                            BufferedReader reader =
                                    new BufferedReader(
                                            new InputStreamReader(con.getInputStream()));
                            StringBuffer responseSB = new StringBuffer();
                            String responseString;
                            while ((responseString = reader.readLine()) != null) {
                                responseSB.append(responseString);
                            }
                            reader.close();
                            Log.d("StartupAsyncTask", "response : " + responseSB.toString());

                            JSONObject json = new JSONObject(responseSB.toString());
                            // This uses the same update as the branch with a user id: clear the
                            // table, store the reply's UID and three timeouts with the current
                            // time in seconds, then return TimeOut3s.
                            if (json.getBoolean("success")) {
                                database.getWritableDatabase().execSQL("DELETE FROM startup_entry");
                                String newUid = json.getString("UID");
                                int timeOut1Seconds = json.getInt("TimeOut1");
                                int tcMs = json.getInt("TimeOut2");
                                int timeOut2Seconds2 = json.getInt("TimeOut3s");
                                long now = System.currentTimeMillis() / 1000;
                                String requestTime = String.valueOf(now);
                                database.insertStartupEntry(
                                        timeOut1Seconds,
                                        tcMs,
                                        timeOut2Seconds2,
                                        newUid,
                                        requestTime);
                                Log.i(
                                        "StartupAsyncTask",
                                        "count of persisted Startup Requests:"
                                                + DatabaseUtils.queryNumEntries(
                                                        db, "startup_entry"));
                                db.close();
                                return new TimeOutResult(timeOut2Seconds2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            con.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i(
                            "StartupAsyncTask",
                            "last request is less than " + numOfDays + " days");
                    db.close();
                    // Still inside the window, so the stored timeOut3 is reused without a request.
                    return new TimeOutResult((int) timeOut2Seconds);
                }
            }
        } else {
            // The first run with no stored record always makes an AID-only request.
            String url = "https://t5.tracking.example/aid/?AID=" + advertisingId;
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("Content-Type", "application/json");
                try {
                    con.setDoOutput(true);
                    con.setChunkedStreamingMode(0);

                    OutputStream out = con.getOutputStream();
                    BufferedOutputStream bufferedOut = new BufferedOutputStream(out);
                    OutputStreamWriter osw = new OutputStreamWriter(bufferedOut);
                    osw.flush();
                    osw.close();

                    BufferedReader reader =
                            new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuffer responseSB = new StringBuffer();
                    String responseString;
                    while ((responseString = reader.readLine()) != null) {
                        responseSB.append(responseString);
                    }
                    reader.close();
                    Log.d("StartupAsyncTask", "response : " + responseSB.toString());

                    JSONObject json = new JSONObject(responseSB.toString());
                    // A successful first reply creates the record that later runs use for the
                    // elapsed-time checks.
                    if (json.getBoolean("success")) {
                        database.getWritableDatabase().execSQL("DELETE FROM startup_entry");
                        String newUid = json.getString("UID");
                        int timeOut1Seconds = json.getInt("TimeOut1");
                        int tcMs = json.getInt("TimeOut2");
                        int timeOut2Seconds2 = json.getInt("TimeOut3s");
                        long now = System.currentTimeMillis() / 1000;
                        String requestTime = String.valueOf(now);
                        database.insertStartupEntry(
                                timeOut1Seconds, tcMs, timeOut2Seconds2, newUid, requestTime);
                        Log.i(
                                "StartupAsyncTask",
                                "count of persisted Startup Requests:"
                                        + DatabaseUtils.queryNumEntries(
                                                db, "startup_entry"));
                        db.close();
                        return new TimeOutResult(timeOut2Seconds2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    con.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached after a reply with success false or after any caught network or JSON error.
        db.close();
        return new NoResult();
    }

    @Override
    public void onPostExecute(StartupResult result) {
        if (callback != null) {
            AnalyticsTracker tracker = callback;
            if (result instanceof TimeOutResult) {
                // The product is computed in int whatever the field type. For example, 300 s
                // becomes 300,000 ms, and values above 2,147,483 s would wrap.
                tracker.timeOut3Milliseconds = ((TimeOutResult) result).seconds * 1000;
                Log.i("TrackingSDK", "timeOut3Milliseconds: " + tracker.timeOut3Milliseconds);
                // This posts a single delayed run of taskRunner and does not remove any run
                // already pending.
                tracker.handler.postDelayed(tracker.taskRunner, tracker.timeOut3Milliseconds);
            }
        }
    }
}
