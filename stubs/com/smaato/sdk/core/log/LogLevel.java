/*
 * Stand-in for the Smaato SDK's LogLevel.
 */
package com.smaato.sdk.core.log;

public enum LogLevel {
    INFO
}
