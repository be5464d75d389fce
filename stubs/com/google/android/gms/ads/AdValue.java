/*
 * Stand-in for the Google Mobile Ads SDK's AdValue: what one paid ad event earned, in micros of a
 * currency, and how precise that value is.
 */
package com.google.android.gms.ads;

public final class AdValue {
    public @interface PrecisionType {
        int ESTIMATED = 1;
    }

    private final int mPrecisionType;
    private final long mValueMicros;
    private final String mCurrencyCode;

    public AdValue(int precisionType, long valueMicros, String currencyCode) {
        mPrecisionType = precisionType;
        mValueMicros = valueMicros;
        mCurrencyCode = currencyCode;
    }

    public int getPrecisionType() {
        return mPrecisionType;
    }

    public long getValueMicros() {
        return mValueMicros;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }
}
