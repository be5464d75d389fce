/*
 * Drives the game's cloud-save calls for Google and Facebook and checks what each one reports back
 * to the native side, as recorded by ShadowFunctionLibrary. Every test starts from a prefs file
 * holding 250 gold and stage 7, then uploads, deletes local data, downloads and compares. A
 * download callback carries gold, stage and the owner id of the cloud copy, with -1, -1 and an
 * empty id when no copy exists. The call helper resets the record before each game call and waits
 * for one named callback. Facebook logins are answered by feeding a result to the login screen the
 * activity started.
 */
package com.belvirex.testing;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvirex.toolkit.FunctionLibrary;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest {
    /**
     * Database URL given to FirebaseDatabase.getInstance in clearCloud; copies there sit under
     * either the Facebook user id or the Play Games player id.
     */
    private static final String DATABASE = "https://game-save-database.example";
    private static final String FACEBOOK_ID = "fb-1001";

    private AppActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Cocos2dxPrefsFile is the prefs file that upload reads and useCloudData and
        // deleteLocalData change; commit writes synchronously, so both values are present before
        // the test body runs.
        activity = GameRun.start().get();
        prefs = activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        prefs.edit().putInt("userGold", 250).putInt("lastStage", 7).commit();
    }

    /** The stand-in database and the Facebook login outlive a test: remove what it left. */
    @After
    public void clearCloud() {
        // Logging out first lets the next test's Facebook sign-in show the login screen again,
        // which signWithFacebookAnswered expects to find.
        logOutOfFacebook();
        FirebaseDatabase database = FirebaseDatabase.getInstance(DATABASE);
        database.getReference(FACEBOOK_ID).removeValue();
        // The player-id copy is removed even after Facebook-only tests, so a Google save from one
        // test cannot show up in the next test's first download, which expects -1, -1 and an empty
        // id.
        database.getReference(String.valueOf(FunctionLibrary.m_gameservicesHelper.getPlayServicesID())).removeValue();
    }

    private static void logOutOfFacebook() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /** Makes the game's call and waits for the native callback of that name. */
    private static List<Object> call(Runnable gameCall, String callback) {
        // Without the reset, a callback left by an earlier call of the same name would satisfy the
        // wait at once.
        ShadowFunctionLibrary.reset();
        gameCall.run();
        // GameRun.await settles the main, GL and AdsExecutor threads between polls and fails after
        // 10 s if the callback never comes.
        GameRun.await(() -> ShadowFunctionLibrary.last(callback) != null);
        return ShadowFunctionLibrary.last(callback);
    }

    private static String playerId() {
        // This is the id that Google sync callbacks carry as their last argument.
        return FunctionLibrary.m_gameservicesHelper.getPlayServicesID();
    }

    /** Answers the Facebook login screen that the game started, as the user does. */
    private void answerFacebookLogin(int resultCode, String userId) {
        // The intent the game started for a result is handed back with the given code and user id,
        // as the login screen would return it to the activity.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(login, resultCode, new Intent().putExtra(LoginManager.EXTRA_USER_ID, userId));
    }

    private void signWithFacebookAnswered(int resultCode, String userId) {
        FunctionLibrary.signWithFacebook();
        // Settling first lets the game actually start the login screen, so there is a started
        // intent to answer.
        GameRun.settle();
        answerFacebookLogin(resultCode, userId);
    }

    @Test
    public void googleSaveGoesUpAndComesBackAfterLocalDataIsDeleted() {
        // signWithGoogle signs in to Play Games itself; there is no cloud save yet.
        assertEquals(asList("nativeOnSyncDownloadSuc", -1, -1, ""),
                call(FunctionLibrary::signWithGoogle, "nativeOnSyncDownloadSuc"));
        // Written after the first download but before the upload, so the restore at the end shows
        // that upload carries every pref, not only gold and stage.
        prefs.edit().putFloat("musicVolume", 0.5f).commit();
        assertEquals(asList("nativeOnSyncUploadSuc", playerId()),
                call(FunctionLibrary::uploadLocalDataWithGoogle, "nativeOnSyncUploadSuc"));

        // With the prefs emptied, any value seen later can only have come from the cloud copy.
        FunctionLibrary.deleteLocalData();
        assertTrue(prefs.getAll().isEmpty());

        assertEquals(asList("nativeOnSyncDownloadSuc", 250, 7, playerId()),
                call(FunctionLibrary::signWithGoogle, "nativeOnSyncDownloadSuc"));
        // Applying the downloaded copy is a separate step here; the three asserts then check gold,
        // stage and the float added before the upload.
        FunctionLibrary.useCloudData();
        assertEquals(250, prefs.getInt("userGold", 0));
        assertEquals(7, prefs.getInt("lastStage", 0));
        assertEquals(0.5f, prefs.getFloat("musicVolume", 0), 0);
    }

    @Test
    public void oldPlayGamesSnapshotMovesToTheDatabaseOnlyWhenThereIsOne() throws Exception {
        FunctionLibrary.loginGameServicesManual();
        GameRun.await(FunctionLibrary::isAuthenticated);

        // The player is signed in but no snapshot file exists yet, so tryGetGoogleSave must report
        // no nativeOnAutoSync callback at all.
        ShadowFunctionLibrary.reset();
        FunctionLibrary.tryGetGoogleSave();
        GameRun.settle();
        assertFalse(ShadowFunctionLibrary.names().stream().anyMatch(name -> name.startsWith("nativeOnAutoSync")));

        // Where an older version of the game left its save.
        File snapshot = new File(activity.getFilesDir(), "snapshots/GameSave");
        // On a fresh install the snapshots folder is absent, so it is created before the save is
        // written.
        snapshot.getParentFile().mkdirs();
        Files.write(snapshot.toPath(), "{\"userGold\":900,\"lastStage\":12}".getBytes(UTF_8));

        // With the file present, its contents are uploaded under the player id.
        assertEquals(asList("nativeOnAutoSyncUploadSuc", playerId()),
                call(FunctionLibrary::tryGetGoogleSave, "nativeOnAutoSyncUploadSuc"));
        // The snapshot is removed after it moves, possibly on another thread, so the test waits
        // for it to disappear.
        GameRun.await(() -> !snapshot.exists());
        // The download gives 900 and 12 from the snapshot's JSON rather than the local 250 and 7,
        // so the cloud copy came from the file.
        assertEquals(asList("nativeOnSyncDownloadSuc", 900, 12, playerId()),
                call(FunctionLibrary::signWithGoogle, "nativeOnSyncDownloadSuc"));
    }

    @Test
    public void facebookLoginDownloadsThatUsersSaveAndUploadsUnderItsId() {
        // The first login for this user finds no copy, so the result is -1, -1 and an empty id.
        assertEquals(asList("nativeOnSyncDownloadSuc", -1, -1, ""),
                call(() -> signWithFacebookAnswered(Activity.RESULT_OK, FACEBOOK_ID), "nativeOnSyncDownloadSuc"));
        // A Facebook upload is stored under the Facebook user id, not the Play Games id.
        assertEquals(asList("nativeOnSyncUploadSuc", FACEBOOK_ID),
                call(FunctionLibrary::uploadLocalDataWithFacebook, "nativeOnSyncUploadSuc"));

        // The same user on a new install logs in again.
        FunctionLibrary.deleteLocalData();
        logOutOfFacebook();
        // After local data is deleted, the second login brings back 250 and 7 under the same
        // Facebook id.
        assertEquals(asList("nativeOnSyncDownloadSuc", 250, 7, FACEBOOK_ID),
                call(() -> signWithFacebookAnswered(Activity.RESULT_OK, FACEBOOK_ID), "nativeOnSyncDownloadSuc"));
    }

    @Test
    public void cancelledFacebookLoginFailsTheDownloadAndLeavesNothingToUpload() {
        // A cancelled login gives the failure callback with no further arguments.
        assertEquals(asList("nativeOnSyncDownloadFailed"),
                call(() -> signWithFacebookAnswered(Activity.RESULT_CANCELED, null), "nativeOnSyncDownloadFailed"));

        // With no Facebook login, an upload records no callback at all, neither success nor
        // failure.
        ShadowFunctionLibrary.reset();
        FunctionLibrary.uploadLocalDataWithFacebook();
        GameRun.settle();
        assertEquals(List.of(), ShadowFunctionLibrary.names());
    }

    @Test
    public void deleteCloudDataNeedsTheNetworkAndRemovesGoogleAndFacebookCopies() {
        // These four calls leave one Google copy and one Facebook copy, both holding 250 and 7.
        call(FunctionLibrary::signWithGoogle, "nativeOnSyncDownloadSuc");
        call(FunctionLibrary::uploadLocalDataWithGoogle, "nativeOnSyncUploadSuc");
        call(() -> signWithFacebookAnswered(Activity.RESULT_OK, FACEBOOK_ID), "nativeOnSyncDownloadSuc");
        call(FunctionLibrary::uploadLocalDataWithFacebook, "nativeOnSyncUploadSuc");

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = shadowOf(manager);
        // The current network is kept so it can be restored once the offline case has been
        // checked.
        NetworkInfo network = manager.getActiveNetworkInfo();
        connectivity.setActiveNetworkInfo(null);
        assertEquals(asList("nativeOnDeleteCloudDataFailed"),
                call(FunctionLibrary::deleteCloudData, "nativeOnDeleteCloudDataFailed"));
        // The failed delete removed nothing: the Google copy still holds 250 and 7.
        assertEquals(asList("nativeOnSyncDownloadSuc", 250, 7, playerId()),
                call(FunctionLibrary::signWithGoogle, "nativeOnSyncDownloadSuc"));

        connectivity.setActiveNetworkInfo(network);
        assertEquals(asList("nativeOnDeleteCloudDataSuc"),
                call(FunctionLibrary::deleteCloudData, "nativeOnDeleteCloudDataSuc"));
        // With the network back, the delete succeeds and the Google download finds no copy.
        assertEquals(asList("nativeOnSyncDownloadSuc", -1, -1, ""),
                call(FunctionLibrary::signWithGoogle, "nativeOnSyncDownloadSuc"));
        // The Facebook login is kept, so no login screen: the download reads the deleted copy.
        assertEquals(asList("nativeOnSyncDownloadSuc", -1, -1, ""),
                call(FunctionLibrary::signWithFacebook, "nativeOnSyncDownloadSuc"));
    }

    @Test
    public void deleteCloudDataWithoutAFacebookLoginReportsAfterTheLogin() {
        call(() -> signWithFacebookAnswered(Activity.RESULT_OK, FACEBOOK_ID), "nativeOnSyncDownloadSuc");
        call(FunctionLibrary::uploadLocalDataWithFacebook, "nativeOnSyncUploadSuc");
        // Logging out makes deleteCloudData start a login screen before it can delete the Facebook
        // copy.
        logOutOfFacebook();

        assertEquals(asList("nativeOnDeleteCloudDataFailed"), call(() -> {
            FunctionLibrary.deleteCloudData();
            answerFacebookLogin(Activity.RESULT_CANCELED, null);
        }, "nativeOnDeleteCloudDataFailed"));
        // A cancelled login yields only the failure callback, with nothing else recorded.
        assertEquals(asList("nativeOnDeleteCloudDataFailed"), ShadowFunctionLibrary.names());

        assertEquals(asList("nativeOnDeleteCloudDataSuc"), call(() -> {
            FunctionLibrary.deleteCloudData();
            answerFacebookLogin(Activity.RESULT_OK, FACEBOOK_ID);
        }, "nativeOnDeleteCloudDataSuc"));
        // The accepted login deleted the Facebook copy and is kept, so this download shows no
        // login screen and finds nothing.
        assertEquals(asList("nativeOnSyncDownloadSuc", -1, -1, ""),
                call(FunctionLibrary::signWithFacebook, "nativeOnSyncDownloadSuc"));
    }
}
