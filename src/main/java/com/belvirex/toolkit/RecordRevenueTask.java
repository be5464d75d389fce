package com.belvirex.toolkit;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Adds each paid ad event's revenue to a running total kept in the app's preferences. Once the
 * total reaches 0.01 USD it is logged as "Total_Ads_Revenue_001" and starts again from 0.
 * ResetTaichitTask sets it back to 0 on a new day.
 */
@SuppressWarnings("deprecation")
public class RecordRevenueTask extends AsyncTask<Double, Void, Void> {

    static final String KEY_TOTAL = "TaichiTroasCache";
    static final String KEY_DAY = "TaichiTroasDay";
    private static final double THRESHOLD = 0.01;

    @Override
    protected Void doInBackground(Double... revenues) {
        try {
            Application application = CurrentActivity.getApplication();
            if (application == null) {
                return null;
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(application);
            double total = Double.longBitsToDouble(prefs.getLong(KEY_TOTAL, 0));
            for (Double revenue : revenues) {
                total += revenue;
            }
            if (total >= THRESHOLD) {
                Bundle bundle = new Bundle();
                bundle.putDouble("value", total);
                bundle.putString("currency", "USD");
                FirebaseAnalyticsManager.getInstance().logEvent("Total_Ads_Revenue_001", bundle);
                total = 0;
            }
            prefs.edit().putLong(KEY_TOTAL, Double.doubleToRawLongBits(total)).apply();
        } catch (Exception e) {
        }
        return null;
    }
}
