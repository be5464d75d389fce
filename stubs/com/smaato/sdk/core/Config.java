/*
 * Stand-in for the Smaato SDK's Config: the log level and the https-only flag that SmaatoSdk.init
 * is given.
 */
package com.smaato.sdk.core;

import com.smaato.sdk.core.log.LogLevel;

public class Config {
    public final LogLevel logLevel;
    public final boolean httpsOnly;

    private Config(LogLevel logLevel, boolean httpsOnly) {
        this.logLevel = logLevel;
        this.httpsOnly = httpsOnly;
    }

    public static ConfigBuilder builder() {
        return new ConfigBuilder();
    }

    public static class ConfigBuilder {
        private LogLevel mLogLevel = LogLevel.INFO;
        private boolean mHttpsOnly = false;

        public ConfigBuilder setLogLevel(LogLevel logLevel) {
            mLogLevel = logLevel;
            return this;
        }

        public ConfigBuilder setHttpsOnly(boolean httpsOnly) {
            mHttpsOnly = httpsOnly;
            return this;
        }

        public Config build() {
            return new Config(mLogLevel, mHttpsOnly);
        }
    }
}
