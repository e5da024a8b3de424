/*
 * Records one tracking event. It reads the advertising id, falling back to a fixed id only when
 * Play services is unavailable, and signs time + service + advertising id + salt with MD5 as 32
 * lowercase hex characters. It reads the user id from the startup database (argument 1) and
 * inserts the event into table entry of the event database (argument 0), which SendEventsTask
 * later drains. It returns the total number of rows queued. onPostExecute asks the tracker to
 * flush once that count reaches tracker.limit and restarts the delay of its taskRunner.
 */
package tracking;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import app.database.AnalyticsDatabase;
import app.events.AnalyticsTracker;
import app.records.StartupRecord;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class TrackTask extends AsyncTask<Void, Void, TrackResult> {
    public final AnalyticsTracker callback;
    public final WeakReference<Context> contextRef;
    public final String appId;
    public final String code;
    public final String type;
    public final String service;
    public final String category;
    public final String channel;
    public final String salt;

    /**
     * Only appId, category, salt and the callback vary; code, type, service and channel are fixed
     * here.
     */
    public TrackTask(
            WeakReference<Context> contextRef,
            String appId,
            String category,
            String salt,
            AnalyticsTracker callback) {
        this.contextRef = contextRef;
        this.appId = appId;
        code = "YOUR_CLIENT_CODE";
        type = "PI";
        service = "YOUR_SERVICE_ID";
        this.category = category;
        channel = "";
        this.salt = salt;
        this.callback = callback;
    }

    @Override
    public TrackResult doInBackground(Void... params) {
        String sigStr;
        String signature = null;
        String userId = null;

        // A collected Context ends the task before any id lookup or database work.
        if (contextRef.get() == null) {
            return new FailedResult();
        }

        // Kept only when Play services is missing; any other lookup failure returns FailedResult.
        String advertisingId = "00000000-0000-0000-0000-000000000000";
        try {
            AdvertisingIdClient.Info adInfo =
                    AdvertisingIdClient.getAdvertisingIdInfo(contextRef.get());
            advertisingId = adInfo.getId();
        } catch (GooglePlayServicesNotAvailableException fe) {
            // Continue with dummy advertisingId 00000000-0000-0000-0000-000000000000
        } catch (Exception e) {
            return new FailedResult();
        }
        // actual time in seconds
        long now = System.currentTimeMillis() / 1000;
        // The same seconds string serves both as the stored timestamp and as the first part of the
        // signed text.
        String time = String.valueOf(now);
        try {
            // The order of concatenation defines the signature, so any reader that checks it must
            // join the same four values in the same order.
            sigStr = time.concat(service).concat(advertisingId).concat(salt);

            MessageDigest m;
            m = MessageDigest.getInstance("MD5");

            m.update(sigStr.getBytes());
            byte[] digest = m.digest();
            // BigInteger drops leading zero digits, so the loop pads the hex back to 32
            // characters. For example, a digest whose first byte is 0x0a yields 31 characters and
            // gets one "0" prepended.
            signature = new BigInteger(1, digest).toString(16);
            while (signature.length() < 32) {
                signature = "0".concat(signature);
            }

        } catch (NoSuchAlgorithmException e) {
            return new FailedResult();
        }

        if (signature != null) {
            Log.i("TrackAsyncTask", "produced signature: ".concat(signature));
        }
        else {
            return new FailedResult();
        }

        Context context = contextRef.get();
        AnalyticsDatabase userIdDatabase;
        userIdDatabase = new AnalyticsDatabase(context, 1);

        StartupRecord record = userIdDatabase.queryStartupEntry();
        if (record != null) {
            userId = record.uid;
            if (userId != null && userId.equals("null")) {
                userId = null;
            }
        }

        Context context2 = contextRef.get();
        AnalyticsDatabase trackDatabase;
        trackDatabase = new AnalyticsDatabase(context2, 0);
        SQLiteDatabase db = trackDatabase.getWritableDatabase(); // create the database
        ContentValues values = new ContentValues();

        // Null fields become empty strings, which buildEventsJson later sends as the JSON literal
        // null.
        values.put("app_id", appId != null ? appId : "");
        values.put("code", code != null ? code : "");
        values.put("type", type != null ? type : "");
        values.put("timestamp", time != null ? time : "");
        values.put("service", service != null ? service : "");
        values.put("advertising_id", advertisingId != null ? advertisingId : "");
        values.put("user_id", userId != null ? userId : "");
        values.put("category", category != null ? category : "");
        values.put("channel", channel != null ? channel : "");
        values.put("signature", signature);

        db.insert("entry", null, values);
        // The count covers every queued row, including events from earlier runs that were not sent
        // yet, and not just this insert.
        long insertedEventCount =
                DatabaseUtils.queryNumEntries(
                        trackDatabase.getWritableDatabase(), "entry");
        trackDatabase.getWritableDatabase().close();
        TrackedResult result = new TrackedResult();
        // Narrowed from long to int for TrackedResult.
        result.persistedCount = (int) insertedEventCount;
        return result;
    }

    @Override
    public void onPostExecute(TrackResult result) {
        super.onPostExecute(result);

        AnalyticsTracker tracker = callback;

        if (result instanceof TrackedResult) {
            int persistedCount = ((TrackedResult) result).persistedCount;

            Log.i("TrackingSDK", "count of persisted track events: " + persistedCount);

            int trackEventsLimit = tracker.limit;
            Runnable trackRunnable = tracker.taskRunner;
            if (persistedCount >= trackEventsLimit) {
                tracker.flushEvents();
                tracker.handler.removeCallbacks(trackRunnable);
                tracker.handler.postDelayed(trackRunnable, tracker.timeOut3Milliseconds);
            }
        }
    }
}
