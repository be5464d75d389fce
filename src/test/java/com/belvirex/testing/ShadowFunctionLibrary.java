/*
 * Robolectric shadow that replaces FunctionLibrary's native callbacks, so that each one records
 * its name followed by its arguments in one shared, synchronized list. names() and last() read
 * that list under its lock. Tests use them, together with their own filters over calls, to wait
 * for and check what the game was told. The @Resetter empties the list between tests.
 */
package com.belvirex.testing;

import com.belvirex.toolkit.FunctionLibrary;
import com.belvirex.toolkit.model.MatchItemData;
import com.belvirex.toolkit.model.RankItemData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/** Test-side stand-in for the C++ half of FunctionLibrary: records every native call, name first. */
@Implements(FunctionLibrary.class)
public class ShadowFunctionLibrary {
    /**
     * Each entry holds the callback name at index 0 and its arguments after it, in the order they
     * were passed.
     */
    public static final List<List<Object>> calls = Collections.synchronizedList(new ArrayList<>());

    private static void record(Object... call) {
        // Arrays.asList wraps the varargs array, so primitive arguments are stored boxed and the
        // entry is a fixed-size list.
        calls.add(Arrays.asList(call));
    }

    /** The names of the calls so far, in order. */
    public static List<String> names() {
        List<String> names = new ArrayList<>();
        synchronized (calls) {
            for (List<Object> call : calls) {
                // The cast holds because every record call in this class passes its name literal
                // first.
                names.add((String) call.get(0));
            }
        }
        return names;
    }

    /** The last call of that name, or null. */
    public static List<Object> last(String name) {
        synchronized (calls) {
            // Scans from the end so that the most recent call wins. For example,
            // last("nativeOnConsumeSuccess").get(1) is the SKU of the latest consume.
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i).get(0).equals(name)) {
                    // Returns the recorded list itself, not a copy.
                    return calls.get(i);
                }
            }
        }
        return null;
    }

    @Implementation protected static void nativeOnAuthenticatedFailed() { record("nativeOnAuthenticatedFailed"); }
    @Implementation protected static void nativeOnAuthenticatedSuc() { record("nativeOnAuthenticatedSuc"); }
    @Implementation protected static void nativeonGetPlayServicesName(String name) { record("nativeonGetPlayServicesName", name); }
    @Implementation protected static void nativeOnAutoSyncUploadFailed() { record("nativeOnAutoSyncUploadFailed"); }
    @Implementation protected static void nativeOnAutoSyncUploadSuc(String name) { record("nativeOnAutoSyncUploadSuc", name); }
    @Implementation protected static void nativeOnConsumeSuccess(String skuName) { record("nativeOnConsumeSuccess", skuName); }
    @Implementation protected static void nativeOnCopyFailed() { record("nativeOnCopyFailed"); }
    @Implementation protected static void nativeOnCopySuc() { record("nativeOnCopySuc"); }
    @Implementation protected static void nativeOnDeleteCloudDataFailed() { record("nativeOnDeleteCloudDataFailed"); }
    @Implementation protected static void nativeOnDeleteCloudDataSuc() { record("nativeOnDeleteCloudDataSuc"); }
    /**
     * The int type is stored as an Integer, so a reader compares it with equals on an int value of
     * the same number.
     */
    @Implementation protected static void nativeOnJoinMatchSuc(int type, String rootKey, String userKey) { record("nativeOnJoinMatchSuc", type, rootKey, userKey); }
    @Implementation protected static void nativeOnPurchaseFailed() { record("nativeOnPurchaseFailed"); }
    @Implementation protected static void nativeOnSyncDownloadFailed() { record("nativeOnSyncDownloadFailed"); }
    @Implementation protected static void nativeOnSyncDownloadSuc(int gold, int level, String filename) { record("nativeOnSyncDownloadSuc", gold, level, filename); }
    @Implementation protected static void nativeOnSyncUploadFailed() { record("nativeOnSyncUploadFailed"); }
    @Implementation protected static void nativeOnSyncUploadSuc(String filename) { record("nativeOnSyncUploadSuc", filename); }
    /**
     * The datas list is stored as the same object that was passed in, and readers cast it back to
     * List<MatchItemData>.
     */
    @Implementation protected static void nativeOnUpdateMatchRankData(int type, List<MatchItemData> datas) { record("nativeOnUpdateMatchRankData", type, datas); }
    @Implementation protected static void nativeOnLoadCenteredScores(int match, int rankType, List<RankItemData> list) { record("nativeOnLoadCenteredScores", match, rankType, list); }
    @Implementation protected static void nativeOnLoadMoreScores(int match, int rankType, int direction, List<RankItemData> list) { record("nativeOnLoadMoreScores", match, rankType, direction, list); }
    @Implementation protected static void nativeOnLoadMyScore(int match, int rankType, RankItemData data) { record("nativeOnLoadMyScore", match, rankType, data); }

    @Resetter
    public static void reset() {
        // Runs between tests, so one test's calls never show up in the next test's names() or
        // last().
        calls.clear();
    }
}
