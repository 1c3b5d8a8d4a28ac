/*
 * Keeps a corrected wall-clock time from two reference sources: an NTP reply fetched on a
 * background task and the time of location fixes, each stored with the elapsedRealtime at which it
 * was taken. Readers get the current time as the reference time plus the time elapsed since that
 * reading. They prefer whichever source was captured more recently and fall back to the device
 * clock when neither has synced. Reads also start a new NTP query when the last one is older than
 * eight hours. The query is throttled so it starts only when none is running and 30 seconds have
 * passed since the last failed request.
 */
package com.startapp.networkTest.time;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import com.iab.omid.library.startapp.b_2;
import com.startapp.networkTest.NetworkContext;
import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;
import com.startapp.networkTest.threads.ExecutorPool;
import com.startapp.networkTest.utils.date.DateParts;

import java.util.TimeZone;

public class NetworkTimeSync {
    /**
     * Elapsed realtime of the last failed NTP request; syncIfDue waits 30000 ms from it before
     * trying again.
     */
    private long lastAttemptTime;
    private NtpClient ntpClient;
    /**
     * Stays -1 until the first NTP sync and is compared against gpsSyncElapsed to pick the newer
     * source, so any location fix wins while NTP has never synced.
     */
    private long ntpSyncElapsed;

    private long ntpTimeMillis;

    private long gpsSyncElapsed;
    private long gpsTimeMillis;
    private boolean ntpSynced = false;
    private boolean gpsSynced = false;

    /**
     * Set and cleared in NtpSyncTask's pre- and post-execute callbacks so that only one query runs
     * at a time.
     */
    private boolean syncing = false;

    public NetworkTimeSync() {
        this.ntpSyncElapsed = -1;
        this.ntpTimeMillis = -1;
        this.gpsSyncElapsed = -1;
        this.gpsTimeMillis = -1;
        this.ntpClient = new NtpClient();
        if (NetworkContext.getConfig().isNtpEnabled()) {
            startSync();
        }
    }

    /**
     * From Honeycomb on, the task runs on the shared executor pool; older API levels use plain
     * execute().
     */
    private void startSync() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new NtpSyncTask().execute(new Void[0]);
        } else {
            new NtpSyncTask().executeOnExecutor(ExecutorPool.getInstance().getExecutor(), new Void[0]);
        }
    }

    private void syncIfDue() {
        if (NetworkContext.getConfig().isNtpEnabled() && !syncing && SystemClock.elapsedRealtime() - lastAttemptTime > 30000) {
            startSync();
        }
    }

    public static TimeInfo getTimeInfo() {
        long currentTime = 0;
        DateParts parts;
        NetworkTimeSync timeSync = NetworkContext.getTimeSync();
        TimeInfo timeInfo = new TimeInfo();
        timeInfo.IsSynced = timeSync.ntpSynced || timeSync.gpsSynced;
        // Example: NTP synced at elapsed 1000 and a fix arrived at 5000, so GPS is used.
        if (timeSync.gpsSynced && timeSync.gpsSyncElapsed > timeSync.ntpSyncElapsed) {
            // The reference time advanced by elapsed realtime is unaffected by later changes to
            // the device clock; a positive drift means the device clock runs ahead.
            currentTime = timeSync.gpsTimeMillis + (SystemClock.elapsedRealtime() - timeSync.gpsSyncElapsed);
            timeInfo.DeviceDriftMillis = System.currentTimeMillis() - currentTime;
            timeInfo.MillisSinceLastSync = currentTime - timeSync.gpsTimeMillis;
            timeInfo.TimeSource = TimeSources.GPS;
            // 28800000 ms is eight hours; the NTP age is checked even while GPS is the source, so
            // NTP keeps being refreshed.
            if (((SystemClock.elapsedRealtime() - timeSync.ntpSyncElapsed) > 28800000)) {
                timeSync.syncIfDue();
            }
        } else if (timeSync.ntpSynced) {
            if (((SystemClock.elapsedRealtime() - timeSync.ntpSyncElapsed) > 28800000)) {
                timeSync.syncIfDue();
            }
            // The NTP time and its elapsedRealtime are read as one pair, as a re-sync writes them.
            synchronized (timeSync) {
                currentTime = timeSync.ntpTimeMillis + (SystemClock.elapsedRealtime() - timeSync.ntpSyncElapsed);
                timeInfo.DeviceDriftMillis = System.currentTimeMillis() - currentTime;
                timeInfo.MillisSinceLastSync = currentTime - timeSync.ntpTimeMillis;
            }
            timeInfo.TimeSource = TimeSources.NTP;
        } else {
            // With no source yet, every read asks for a sync, subject to syncIfDue's throttle.
            timeSync.syncIfDue();
            currentTime = System.currentTimeMillis();
            timeInfo.TimeSource = TimeSources.Device;
        }
        timeInfo.TimestampTableau = b_2.a(currentTime);
        timeInfo.TimestampDateTime = b_2.b(currentTime);
        // Converts the offset from milliseconds to hours, e.g. 3600000 ms gives 1.0.
        timeInfo.TimestampOffset = (float) TimeZone.getDefault().getOffset(currentTime) / 1000.0f / 60.0f / 60.0f;
        timeInfo.TimestampMillis = currentTime;
        parts = b_2.c(currentTime);
        timeInfo.year = parts.year;
        timeInfo.month = parts.month;
        timeInfo.day = parts.day;
        timeInfo.hour = parts.hour;
        timeInfo.minute = parts.minute;
        timeInfo.second = parts.second;
        timeInfo.millisecond = parts.millisecond;
        return timeInfo;
    }

    /**
     * Uses the same source choice and refresh rules as getTimeInfo, returning only the
     * milliseconds.
     */
    public static long getCurrentTimeMillis() {
        NetworkTimeSync timeSync = NetworkContext.getTimeSync();
        if (timeSync.gpsSynced && timeSync.gpsSyncElapsed > timeSync.ntpSyncElapsed) {
            if (((SystemClock.elapsedRealtime() - timeSync.ntpSyncElapsed) > 28800000)) {
                timeSync.syncIfDue();
            }
            return timeSync.gpsTimeMillis + (SystemClock.elapsedRealtime() - timeSync.gpsSyncElapsed);
        } else if (timeSync.ntpSynced) {
            if (((SystemClock.elapsedRealtime() - timeSync.ntpSyncElapsed) > 28800000)) {
                timeSync.syncIfDue();
            }
            synchronized (timeSync) {
                return timeSync.ntpTimeMillis + (SystemClock.elapsedRealtime() - timeSync.ntpSyncElapsed);
            }
        } else {
            timeSync.syncIfDue();
            return System.currentTimeMillis();
        }
    }

    /**
     * Takes the fix's time as the GPS reference; its elapsed stamp is now the newest, so reads
     * prefer it until a later NTP sync.
     */
    public final void onLocationUpdate(Location location) {
        gpsTimeMillis = location.getTime();
        gpsSyncElapsed = SystemClock.elapsedRealtime();
        gpsSynced = true;
    }

    final class NtpSyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected final Void doInBackground(Void[] params) {
            return queryNtp();
        }

        @Override
        protected final void onPreExecute() {
            syncing = true;
        }

        private Void queryNtp() {
            try {
                if (ntpClient.requestTime("0.de.pool.ntp.org")) {
                    long ntpTime = ntpClient.getNtpTime();
                    // Replies outside this fixed window are discarded, leaving the previous
                    // reference in place.
                    if (ntpTime > 1458564533202L && ntpTime < 3468524400000L) {
                        // The time and its elapsed stamp are written together under the instance
                        // lock that readers also hold.
                        synchronized (NetworkTimeSync.this) {
                            ntpSyncElapsed = SystemClock.elapsedRealtime();
                            ntpTimeMillis = ntpTime;
                        }
                        ntpSynced = true;
                    }
                } else {
                    // Only a failed request records an attempt time; an out-of-window reply or a
                    // thrown exception does not.
                    lastAttemptTime = SystemClock.elapsedRealtime();
                }
            } catch (Throwable ignored) {
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            syncing = false;
        }
    }
}
