package com.belvirex.toolkit;

public class LDUtils {

    // True when no argument is null.
    public static boolean checkNotNull(String... strings) {
        for (String string : strings) {
            if (string == null) {
                return false;
            }
        }
        return true;
    }
}
