/*
 * Clears the stored ad-revenue total at most once per calendar day. The date is compared as a
 * yyyyMMdd string in the device's default time zone, so any change of date since the last stored
 * day triggers the reset.
 */
package com.belvirex.toolkit;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Run at start: sets RecordRevenueTask's running total back to 0 when the day stored beside it is
 * not today, and stores today.
 */
@SuppressWarnings("deprecation")
public class ResetTaichitTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            Application application = CurrentActivity.getApplication();
            if (application == null) {
                return null;
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(application);
            // Locale.US keeps the digits ASCII, so the stored day still compares equal after the
            // user changes locale.
            String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            if (!today.equals(prefs.getString(RecordRevenueTask.KEY_DAY, ""))) {
                // Long 0 holds the bits of 0.0, which RecordRevenueTask reads back with
                // longBitsToDouble. Both keys go in one edit.
                prefs.edit().putLong(RecordRevenueTask.KEY_TOTAL, 0).putString(RecordRevenueTask.KEY_DAY, today).apply();
            }
        } catch (Exception e) {
        }
        return null;
    }
}
