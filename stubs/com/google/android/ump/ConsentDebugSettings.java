/*
 * Stand-in for the User Messaging Platform's ConsentDebugSettings: the debug geography that a
 * consent update goes by. Every device counts as a test device, so the hashed ids are not kept.
 */
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    public @interface DebugGeography {
        int DEBUG_GEOGRAPHY_DISABLED = 0;
        int DEBUG_GEOGRAPHY_EEA = 1;
    }

    private final int mDebugGeography;

    private ConsentDebugSettings(int debugGeography) {
        mDebugGeography = debugGeography;
    }

    public int getDebugGeography() {
        return mDebugGeography;
    }

    public static class Builder {
        private int mDebugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

        public Builder(Context context) {
        }

        public Builder setDebugGeography(int debugGeography) {
            mDebugGeography = debugGeography;
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(mDebugGeography);
        }
    }
}
