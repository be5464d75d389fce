/*
 * Bridges a native cocos2dx game layer and Android services through static calls. Public methods
 * take requests and forward them to the realtime database manager, analytics, AppsFlyer, the game
 * services, save and purchase helpers, or Android intents, often after hopping onto the UI thread.
 * Results come back through the on* methods, which post the matching native method onto the
 * activity's GL thread. Everything depends on init having stored the activity. When no live
 * activity is held, posted work is dropped silently and most calls do nothing. The helpers are
 * shared static state: init creates two of them, onDestroy tears those down, and the save helper
 * is created lazily on first use.
 */
package com.belvirex.toolkit;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.belvirex.toolkit.model.MatchItemData;
import com.belvirex.toolkit.model.RankItemData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.cpp.AppActivity;

public class FunctionLibrary {

    /**
     * Save helper, created lazily by deleteCloudData, the sign-in methods and tryGetGoogleSave.
     * onDestroy leaves it untouched, so it outlives an activity.
     */
    public static GameSaveHelper m_gameSaveHelper;
    /**
     * Created by init and nulled by onDestroy. Every forwarding method checks it for null, so
     * calls before init or after destroy are ignored.
     */
    public static GameServicesHelper m_gameservicesHelper;
    public static IAPHelper m_iapHelper;
    /**
     * Starts true and is only ever set to false, by init. Calls made before init therefore behave
     * as if Play services were present.
     */
    public static final AtomicBoolean m_isGooglePlayServicesAvailable = new AtomicBoolean(true);
    public static boolean m_enableLog = false;

    /**
     * Weak, so this static field does not keep a destroyed activity alive. Volatile, so UI, GL and
     * worker threads all see the latest activity stored by setAppActivity or cleared by
     * clearActivity.
     */
    private static volatile WeakReference<AppActivity> m_activityRef;

    public static void addMatchListener(int type, String key) {
        RealtimeDatabaseManager.getInstance().addMatchListener(type, key);
    }

    public static void changeAvatarFrameIndex(int type, String rootKey, String userKey, int avatarFrameIndex) {
        RealtimeDatabaseManager.getInstance().changeAvatarFrameIndex(type, rootKey, userKey, avatarFrameIndex);
    }

    public static void changeAvatarIndex(int type, String rootKey, String userKey, int avatarIndex) {
        RealtimeDatabaseManager.getInstance().changeAvatarIndex(type, rootKey, userKey, avatarIndex);
    }

    public static void changeUserName(int type, String rootKey, String userKey, String userName) {
        RealtimeDatabaseManager.getInstance().changeUserName(type, rootKey, userKey, userName);
    }

    /**
     * Clears the referent and then drops the reference itself. Any later getAppActivity returns
     * null, which makes the posting helpers discard their work.
     */
    private static void clearActivity() {
        try {
            if (m_activityRef != null) {
                m_activityRef.clear();
                m_activityRef = null;
            }
        } catch (Exception exp) {
        }
    }

    /**
     * Puts the id on the clipboard and reports success on the GL thread. If no live activity is
     * held, nothing is copied and neither callback fires. An exception from the clipboard service
     * is reported as a failure.
     */
    public static void copyID(final String id) {
        try {
            Context context = getAppActivity();
            if (context != null) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", id);
                clipboard.setPrimaryClip(clip);
                runOnGLThread(new Runnable() {
                    public void run() {
                        FunctionLibrary.nativeOnCopySuc();
                    }
                });
            }
        } catch (Exception e) {
            runOnGLThread(new Runnable() {
                public void run() {
                    FunctionLibrary.nativeOnCopyFailed();
                }
            });
        }
    }

    /**
     * Requires a connected or connecting network before asking the save helper to delete the cloud
     * save. This method itself reports only failures: missing activity, no network, or any
     * exception.
     */
    public static void deleteCloudData() {
        try {
            Context context = getAppActivity();
            if (context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                    if (m_gameSaveHelper == null) {
                        m_gameSaveHelper = new GameSaveHelper();
                    }
                    m_gameSaveHelper.deleteGoogleSave();
                    return;
                }
                onDeleteCloudDataFailed();
                return;
            }
            // With no activity, onDeleteCloudDataFailed also finds none and returns, so the native
            // side hears nothing in this case.
            onDeleteCloudDataFailed();
        } catch (Exception e) {
            onDeleteCloudDataFailed();
        }
    }

    /**
     * Wipes every key in the private preferences file Cocos2dxPrefsFile. apply() commits in memory
     * at once and writes to disk in the background. Exceptions and a missing activity are ignored
     * without any callback.
     */
    public static void deleteLocalData() {
        try {
            Context context = getAppActivity();
            if (context != null) {
                SharedPreferences.Editor editor = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
                editor.clear();
                editor.apply();
            }
        } catch (Exception exp) {
        }
    }

    // Returns the activity only while it is still alive.
    public static AppActivity getAppActivity() {
        try {
            if (m_activityRef != null) {
                AppActivity activity = m_activityRef.get();
                // A finishing or destroyed activity counts as gone, so callers never start intents
                // or post GL work on an activity that is shutting down.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    return activity;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Order matters: the activity is stored first so the helpers and tasks created below can reach
     * it through getAppActivity. The Play services check runs before the game services helper
     * exists, so later leaderboard calls can bail out early.
     */
    public static void init(@NonNull AppActivity appActivity) {
        setAppActivity(appActivity);
        try {
            // Any result other than SUCCESS, for example a missing or outdated services package,
            // disables every Play-services-gated method for the rest of the process.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appActivity) != ConnectionResult.SUCCESS) {
                m_isGooglePlayServicesAvailable.set(false);
            }
        } catch (Exception e) {

        }
        new ResetTaichitTask().execute();
        m_gameservicesHelper = new GameServicesHelper();
        m_iapHelper = new IAPHelper();
    }

    /**
     * Does nothing when Play services were found unavailable. Otherwise it runs the helper's init
     * on the UI thread, and re-checks there because onDestroy may have nulled the helper in the
     * meantime.
     */
    public static void initGameServices() {
        if (!m_isGooglePlayServicesAvailable.get()) {
            return;
        }
        FunctionLibrary.runOnUiThread(new Runnable() {
            public void run() {
                if (FunctionLibrary.m_gameservicesHelper != null) {
                    FunctionLibrary.m_gameservicesHelper.init();
                }
            }
        });
    }

    public static void initRealtimeMatch(String databaseUrl, String databaseSecret) {
        RealtimeDatabaseManager.getInstance().init(databaseUrl, databaseSecret);
    }

    /**
     * Connects the purchase helper. It has no effect before init or after onDestroy.
     */
    public static void initializeIAP() {
        if (m_iapHelper != null) {
            m_iapHelper.connect();
        }
    }

    /**
     * Returns false whenever the helper is absent, so before init and after onDestroy a signed-in
     * player reads as not authenticated.
     */
    public static boolean isAuthenticated() {
        if (m_gameservicesHelper != null) {
            return m_gameservicesHelper.isAuthenticated();
        }
        return false;
    }

    /**
     * Decides by the current thread's name rather than by its Looper, so any other thread that
     * happens to be named "main" would also pass.
     */
    public static boolean isMainThread() {
        return Thread.currentThread().getName().equals("main");
    }

    /**
     * Joins only when LDUtils.checkNotNull accepts both keys. Any exception is recorded as an
     * f_log_exception analytics event with event_1 set to joinMatch and is not rethrown, so the
     * caller gets no failure signal from here.
     */
    public static void joinMatch(int type, String rootKey, String userKey, int avatarIndex, int avatarFrameIndex, int trophies) {
        try {
            if (LDUtils.checkNotNull(rootKey, userKey)) {
                RealtimeDatabaseManager.getInstance().joinMatch(type, rootKey, userKey, avatarIndex, avatarFrameIndex, trophies);
            }
        } catch (Exception e) {
            FirebaseAnalyticsManager.getInstance().logEventSS(
                "f_log_exception",
                "event_1",
                "joinMatch"
            );
        }
    }

    /**
     * Gated on Play services. The task is created and executed on the UI thread with (match,
     * rankType) as its parameters, and results return through onLoadCenteredScores.
     */
    public static void loadCenteredScores(final int match, final int rankType) {
        if (!m_isGooglePlayServicesAvailable.get()) {
            return;
        }
        FunctionLibrary.runOnUiThread(new Runnable() {
            public void run() {
                new LoadCenteredScoresTask().execute(match, rankType);
            }
        });
    }

    /**
     * Direct, unposted form that forwards to the helper. It does nothing without a helper and does
     * not check the Play services flag.
     */
    public static void loadCenteredScoresInTask(int match, int rankType) {
        if (m_gameservicesHelper != null) {
            m_gameservicesHelper.loadCenteredScores(match, rankType);
        }
    }

    /**
     * Same pattern as loadCenteredScores, with direction passed as a third task parameter. Results
     * return through onLoadMoreScores.
     */
    public static void loadMoreScores(final int match, final int rankType, final int direction) {
        if (!m_isGooglePlayServicesAvailable.get()) {
            return;
        }
        FunctionLibrary.runOnUiThread(new Runnable() {
            public void run() {
                new LoadMoreScoresTask().execute(match, rankType, direction);
            }
        });
    }

    public static void loadMoreScoresInTask(int match, int rankType, int direction) {
        if (m_gameservicesHelper != null) {
            m_gameservicesHelper.loadMoreScores(match, rankType, direction);
        }
    }

    /**
     * Same pattern again, with results returning through onLoadMyScore.
     */
    public static void loadMyScore(final int match, final int rankType) {
        if (!m_isGooglePlayServicesAvailable.get()) {
            return;
        }
        FunctionLibrary.runOnUiThread(new Runnable() {
            public void run() {
                new LoadMyScoreTask().execute(match, rankType);
            }
        });
    }

    public static void loadMyScoreInTask(int match, int rankType){
        if(m_gameservicesHelper!=null)
        {
            m_gameservicesHelper.loadMyScore(match, rankType);
        }
    }

    public static void launchGooglePlay() {
    }

    public static void logD(String key, String vaule) {
    }

    /**
     * Event names rejected by LDUtils.checkNotNull are dropped without logging.
     */
    public static void logEvent(String event) {
        if (LDUtils.checkNotNull(event)) {
            FirebaseAnalyticsManager.getInstance().logEvent(event);
        }
    }

    /**
     * All three strings must pass LDUtils.checkNotNull, otherwise the event is dropped.
     */
    public static void logEventSS(String event, String key, String value) {
        if (LDUtils.checkNotNull(event, key, value)) {
            FirebaseAnalyticsManager.getInstance().logEventSS(event, key, value);
        }
    }

    /**
     * Not gated on the Play services flag, unlike initGameServices. It runs on the UI thread only
     * if a live activity exists.
     */
    public static void loginGameServicesManual() {
        FunctionLibrary.runOnUiThread(new Runnable() {
            public void run() {
                if (FunctionLibrary.m_gameservicesHelper != null) {
                    FunctionLibrary.m_gameservicesHelper.loginGameServicesManual();
                }
            }
        });
    }

    public static void logInterstitialAdLoadError() {
    }

    /**
     * Forwards activity results to the save helper's callback manager. Results arrive only once a
     * save helper exists and it has created that manager.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (m_gameSaveHelper != null && m_gameSaveHelper.callbackManager != null) {
            m_gameSaveHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Two posts to different threads: goOn on the UI thread, then the native callback on the GL
     * thread. Their relative order of execution is not fixed.
     */
    public static void onAuthenticatedFailed() {
        FunctionLibrary.runOnUiThread(new Runnable() {
            public void run() {
                if (m_gameSaveHelper != null) {
                    m_gameSaveHelper.goOn();
                }
            }
        });
        AppActivity activity = getAppActivity();
        if (activity != null) {
            activity.runOnGLThread(new Runnable() {
                public void run() {
                    FunctionLibrary.nativeOnAuthenticatedFailed();
                }
            });
        }
    }

    /**
     * Mirrors onAuthenticatedFailed. The save helper continues whatever it was waiting on in
     * either case; only the native callback differs.
     */
    public static void onAuthenticatedSuc() {
        FunctionLibrary.runOnUiThread(new Runnable() {
            public void run() {
                if (m_gameSaveHelper != null) {
                    m_gameSaveHelper.goOn();
                }
            }
        });
        AppActivity activity = getAppActivity();
        if (activity != null) {
            activity.runOnGLThread(new Runnable() {
                public void run() {
                    FunctionLibrary.nativeOnAuthenticatedSuc();
                }
            });
        }
    }
    /**
     * Upload results are delivered through runOnGLThread, which swallows errors and drops the
     * callback if no activity is live.
     */
    public static void onAutoSyncUploadFailed(){
        runOnGLThread(new Runnable() {
            public void run() {
                FunctionLibrary.nativeOnAutoSyncUploadFailed();
            }
        });
    }
    public static void onAutoSyncUploadSuc(String filename){
        runOnGLThread(new Runnable() {
            public void run() {
                FunctionLibrary.nativeOnAutoSyncUploadSuc(filename);
            }
        });
    }

    /**
     * skuName is passed through unchanged to the native side, on the GL thread.
     */
    public static void onConsumeSuccess(final String skuName) {
        AppActivity activity = getAppActivity();
        if (activity != null) {
            activity.runOnGLThread(new Runnable() {
                public void run() {
                    FunctionLibrary.nativeOnConsumeSuccess(skuName);
                }
            });
        }
    }

    /**
     * Returns early without an activity, so the native side sees no failure callback in that case.
     */
    public static void onDeleteCloudDataFailed() {
        AppActivity activity = getAppActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            public void run() {
                FunctionLibrary.nativeOnDeleteCloudDataFailed();
            }
        });
    }

    public static void onDeleteCloudDataSuc() {
        AppActivity activity = getAppActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            public void run() {
                FunctionLibrary.nativeOnDeleteCloudDataSuc();
            }
        });
    }

    /**
     * The activity reference is cleared first, so callbacks arriving while the helpers shut down
     * find no activity and are discarded. The save helper is deliberately left as is.
     */
    public static void onDestroy() {
        clearActivity();
        if (m_iapHelper != null) {
            m_iapHelper.onDestroy();
            m_iapHelper = null;
        }
        if (m_gameservicesHelper != null) {
            m_gameservicesHelper.onDestroy();
            m_gameservicesHelper = null;
        }
    }

    /**
     * Delivers the Play services player name to native code. The name is dropped if no activity is
     * live.
     */
    public static void onGetPlayServicesName(final String name) {
        AppActivity activity = getAppActivity();
        if (activity != null) {
            activity.runOnGLThread(new Runnable() {
                public void run() {
                    FunctionLibrary.nativeonGetPlayServicesName(name);
                }
            });
        }
    }

    public static void onJoinMatchSuc(final int type, final String rootKey, final String userKey) {
        AppActivity activity = getAppActivity();
        if (activity != null) {
            activity.runOnGLThread(new Runnable() {
                public void run() {
                    FunctionLibrary.nativeOnJoinMatchSuc(type, rootKey, userKey);
                }
            });
        }
    }

    /**
     * The list object is passed to native code as is, not copied. Callers should not modify it
     * after this call.
     */
    public static void onLoadCenteredScores(final int match, final int rankType, final List<RankItemData> list) {
        AppActivity activity = getAppActivity();
        if (activity != null) {
            activity.runOnGLThread(new Runnable() {
                public void run() {
                    FunctionLibrary.nativeOnLoadCenteredScores(match, rankType, list);
                }
            });
        }
    }

    /**
     * In this file, each native method is invoked only from a runnable posted to the GL thread.
     */
    public static native void nativeOnLoadCenteredScores(int match, int rankType, List<RankItemData> rankItemList);

    public static native void nativeOnLoadMoreScores(int match, int rankType, int direction, List<RankItemData> rankItemList);

    public static native void nativeOnLoadMyScore(int match, int rankType, RankItemData rankItemData);

    public static void onLoadMoreScores(final int match, final int rankType, final int direction, final List<RankItemData> list) {
        AppActivity activity = getAppActivity();
        if (activity != null) {
            activity.runOnGLThread(new Runnable() {
                public void run() {
                    FunctionLibrary.nativeOnLoadMoreScores(match, rankType, direction, list);
                }
            });
        }
    }

    public static void onLoadMyScore(final int match, final int rankType, final RankItemData rankItemData) {
        AppActivity activity = getAppActivity();
        if (activity != null) {
            activity.runOnGLThread(new Runnable() {
                public void run() {
                    FunctionLibrary.nativeOnLoadMyScore(match, rankType, rankItemData);
                }
            });
        }
    }

    public static native void nativeonGetPlayServicesName(String name);

    public static void onPause() {
    }

    public static void onPurchaseFailed() {
        AppActivity activity = getAppActivity();
        if (activity != null) {
            activity.runOnGLThread(new Runnable() {
                public void run() {
                    FunctionLibrary.nativeOnPurchaseFailed();
                }
            });
        }
    }

    /**
     * Only the game services helper is told about resume; onPause has nothing to forward.
     */
    public static void onResume() {
        if (m_gameservicesHelper != null) {
            m_gameservicesHelper.onResume();
        }
    }
    public static void onSyncDownloadFailed(){
        runOnGLThread(new Runnable() {
            public void run() {
                FunctionLibrary.nativeOnSyncDownloadFailed();
            }
        });
    }
    /**
     * Forwards the downloaded save's gold, level and file name to native code together in one
     * GL-thread post.
     */
    public static void onSyncDownloadSuc(final int gold, final int level, final String filename){
        runOnGLThread(new Runnable() {
            public void run() {
                FunctionLibrary.nativeOnSyncDownloadSuc(gold, level, filename);
            }
        });
    }
    public static void onSyncUploadFailed() {
        runOnGLThread(new Runnable() {
            public void run() {
                FunctionLibrary.nativeOnSyncUploadFailed();
            }
        });
    }
    public static void onSyncUploadSuc(String filename) {
        runOnGLThread(new Runnable() {
            public void run() {
                FunctionLibrary.nativeOnSyncUploadSuc(filename);
            }
        });
    }

    /**
     * Match rank updates for one match type are posted to native code unchanged.
     */
    public static void onUpdateMatchRankData(final int type, final List<MatchItemData> datas) {
        AppActivity activity = getAppActivity();
        if (activity != null) {
            activity.runOnGLThread(new Runnable() {
                public void run() {
                    FunctionLibrary.nativeOnUpdateMatchRankData(type, datas);
                }
            });
        }
    }
    /**
     * Purchases are silently ignored before init or after onDestroy, since there is then no
     * purchase helper.
     */
    public static void purchase(String id) {
        if (m_iapHelper != null) {
            m_iapHelper.purchase(id);
        }
    }

    /**
     * Opens the app's store page using the package name. It uses an https web link when Play
     * services were found, and a market: URI otherwise. A failure such as no app to handle the
     * intent is swallowed.
     */
    public static void rate() {
        AppActivity activity = getAppActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    String packageName = activity.getPackageName();
                    if (m_isGooglePlayServicesAvailable.get()) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    } else {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    }
                } catch (Exception e) {
                }
            }
        });

    }
    /**
     * Forwards directly; there is no null check on the key here, unlike joinMatch.
     */
    public static void removeMatchListener(int type, String key) {
        RealtimeDatabaseManager.getInstance().removeMatchListener(type, key);
    }
    public static native void nativeOnAuthenticatedFailed();

    public static native void nativeOnAuthenticatedSuc();

    public static native void nativeOnAutoSyncUploadFailed();

    public static native void nativeOnAutoSyncUploadSuc(String name);

    public static native void nativeOnConsumeSuccess(String skuName);

    public static native void nativeOnCopyFailed();

    public static native void nativeOnCopySuc();

    public static native void nativeOnDeleteCloudDataFailed();

    public static native void nativeOnDeleteCloudDataSuc();

    public static native void nativeOnJoinMatchSuc(int type, String rootKey, String userKey);

    public static native void nativeOnPlayCoreReviveFaild();

    public static native void nativeOnPlayCoreReviveSuccessFinish();

    public static native void nativeOnPurchaseFailed();

    public static native void nativeOnSyncDownloadFailed();

    public static native void nativeOnSyncDownloadSuc(int gold, int level, String filename);

    public static native void nativeOnSyncUploadFailed();

    public static native void nativeOnSyncUploadSuc(String filename);
    public static native void nativeOnUpdateMatchRankData(int type, List<MatchItemData> datas);
    /**
     * Runs the runnable on the GL thread only if a live activity is held. Otherwise the work is
     * discarded, not queued. Both Exception and Error are swallowed, so a failure here never
     * reaches the caller.
     */
    public static void runOnGLThread(Runnable runnable){
        try {
            AppActivity activity = getAppActivity();
            if (activity != null && runnable != null) {
                activity.runOnGLThread(runnable);
            }
        } catch (Exception | Error e) {
        }
    }
    /**
     * Same rules as runOnGLThread, but for the UI thread. Because of this, every wrapper built on
     * it becomes a no-op without a live activity.
     */
    public static void runOnUiThread(Runnable runnable){
        try {
            Activity activity = getAppActivity();
            if (activity != null && runnable != null) {
                activity.runOnUiThread(runnable);
            }
        } catch (Exception | Error e) {
        }
    }
    /**
     * Opens a chooser for a SENDTO mail intent. The body holds the device model and Android
     * release as "(MODEL, RELEASE)", for example "(X, 14)" on an Android 14 device with model X.
     */
    public static void sendEmail() {
        AppActivity activity = getAppActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Uri uri = Uri.parse("mailto:support@studio.example");
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Block Puzzle");
                    intent.putExtra(Intent.EXTRA_TEXT, "(" + Build.MODEL + ", " + Build.VERSION.RELEASE + ")");
                    activity.startActivity(Intent.createChooser(intent, ""));
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Replaces any previous reference without clearing it. The old activity stays reachable only
     * through its own weak reference, until garbage collection.
     */
    public static void setAppActivity(AppActivity activity) {
        try {
            m_activityRef = new WeakReference<>(activity);
        } catch (Exception e) {
        }
    }
    /**
     * Sends fixed promotional text through an ACTION_SEND chooser of type text/plain. The null
     * chooser title leaves the title to the system.
     */
    public static void share() {
        AppActivity activity = getAppActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    String text = "I'm Playing Block Puzzle, Free Download and Play it Now. \nhttps://play.google.com/store/apps/details?id=blockpuzzle.new1010.jewelgames.puzzlegames";
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                    shareIntent.setType("text/plain");
                    Intent shareChooser = Intent.createChooser(shareIntent, null);
                    activity.startActivity(shareChooser);
                } catch (Exception e) {
                }

            }
        });
    }

    public static void showPlayCoreReviveFaild() {
    }

    /**
     * Only the success path reaches native code. The native failure callback is declared above but
     * is never posted anywhere in this file.
     */
    public static void showPlayCoreReviveSuccessFinish() {
        runOnGLThread(new Runnable() {
            public void run() {
                nativeOnPlayCoreReviveSuccessFinish();
            }
        });
    }
    /**
     * Opens the policy page in a viewer. A missing browser or any other exception is swallowed.
     */
    public static void showPrivacyPolicy() {
        AppActivity activity = getAppActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.studio.example/PrivacyPolicy.html")));
                } catch (Exception e) {
                }
            }
        });
    }

    public static void showTermsOfService() {
        AppActivity activity = getAppActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.studio.example/TermsOfUse.html")));
                } catch (Exception e) {
                }
            }
        });
    }
    /**
     * Creates the save helper on the UI thread if needed, so the sign-in flow starts there.
     * Returns early, before anything is created, when no live activity is held.
     */
    public static void signWithFacebook(){
        Activity activity = getAppActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (m_gameSaveHelper == null) {
                    m_gameSaveHelper = new GameSaveHelper();
                }
                m_gameSaveHelper.signWithFacebook();
            }
        });
    }

    /**
     * Same as signWithFacebook but for Google sign-in, sharing the same single save helper.
     */
    public static void signWithGoogle() {
        Activity activity = getAppActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (m_gameSaveHelper == null) {
                    m_gameSaveHelper = new GameSaveHelper();
                }
                m_gameSaveHelper.signWithGoogle();
            }
        });
    }
    public static void submitMatchScore(int type, String rootKey, String userKey, int score) {
        RealtimeDatabaseManager.getInstance().submitMatchScore(type, rootKey, userKey, score);
    }

    /**
     * Gated on Play services, and posted to the UI thread. The helper is re-checked there because
     * it may have been destroyed in the meantime.
     */
    public static void submitScore(final int match, final int score) {
        if (!m_isGooglePlayServicesAvailable.get()) {
            return;
        }
        FunctionLibrary.runOnUiThread(new Runnable() {
            public void run() {
                if (FunctionLibrary.m_gameservicesHelper != null) {
                    FunctionLibrary.m_gameservicesHelper.submitScore(match, score);
                }
            }
        });
    }

    /**
     * Logs the event with an empty value map on the application context. It does nothing when
     * there is no live activity, no AppsFlyer instance or no application context. Errors are
     * swallowed as well as exceptions.
     */
    public static void trackAFEvent(String eventName) {
        Context context = getAppActivity();
        if (context != null) {
            try {
                Context applicationContext = context.getApplicationContext();
                AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
                if (appsFlyerLib == null || applicationContext == null) {
                    return;
                }
                Map<String, Object> eventValues = new HashMap<>();
                appsFlyerLib.logEvent(applicationContext, eventName, eventValues);
            } catch (Exception | Error e) {
            }
        }
    }

    /**
     * Builds the standard af_ purchase values. For example, (0.99, "coins", "pack1", "USD") logs
     * af_purchase with af_revenue 0.99 and af_currency USD.
     */
    public static void trackAFRevenue(double revenue, String contentType, String contentId, String currency) {
        Context context = getAppActivity();
        if (context != null) {
            try {
                Map<String, Object> eventValues = new HashMap<>();
                eventValues.put("af_revenue", revenue);
                eventValues.put("af_content_type", contentType);
                eventValues.put("af_content_id", contentId);
                eventValues.put("af_currency", currency);
                Context applicationContext = context.getApplicationContext();
                AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
                if (appsFlyerLib == null || applicationContext == null) {
                    return;
                }
                appsFlyerLib.logEvent(applicationContext, "af_purchase", eventValues);
            } catch (Exception | Error e) {
            }
        }
    }

    /**
     * Unlike the upload and useCloudData methods, this creates the save helper when it is missing,
     * so it works as a first entry point. It runs on the caller's thread.
     */
    public static void tryGetGoogleSave() {
        if (m_gameSaveHelper != null) {
            m_gameSaveHelper.tryGetGoogleSave();
            return;
        }
        m_gameSaveHelper = new GameSaveHelper();
        m_gameSaveHelper.tryGetGoogleSave();
    }
    /**
     * Requires a save helper from an earlier sign-in, tryGetGoogleSave or deleteCloudData.
     * Otherwise the call is ignored.
     */
    public static void uploadLocalDataWithFacebook(){
        if(m_gameSaveHelper!=null)
        {
            m_gameSaveHelper.uploadLocalDataWithFacebook();
        }
    }
    public static void uploadLocalDataWithGoogle(){
        if(m_gameSaveHelper!=null)
        {
            m_gameSaveHelper.uploadLocalDataWithGoogle();
        }
    }

    /**
     * Also ignored without a save helper, so it must follow a call that created one.
     */
    public static void useCloudData() {
        if (m_gameSaveHelper != null) {
            m_gameSaveHelper.useCloudData();
        }
    }
}
