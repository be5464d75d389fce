/*
 * Moves the game's saved preferences between the device, a Firebase Realtime Database node keyed
 * by a player id, and a Play Games snapshot. The upload methods turn every entry of the
 * "Cocos2dxPrefsFile" preferences into one JSON string and store it under the Play Games id or the
 * Facebook user id. getSave reads that string back, reports gold and stage, and keeps the raw text
 * in m_savedString so that useCloudData can merge it into local preferences later.
 * tryGetGoogleSave moves a snapshot's text into the database and then deletes the snapshot through
 * the remembered mSnapshotMetadata. Results reach the game only through FunctionLibrary callbacks,
 * never through return values.
 */
package com.belvirex.toolkit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;

public class GameSaveHelper {

    private final String TAG = "GameSave";
    private final String FB_GAME_SAVE_DATABASE = "https://game-save-database.example";
    /**
     * Snapshot read by tryGetGoogleSave; it is opened with createIfNotFound false, so a missing
     * snapshot is never created here.
     */
    private final String SAVE_FILE_NAME = "GameSave";

    public GameSaveHelper(){
    }

    /**
     * Replaced by each Facebook login attempt; the FacebookCallback registered with it runs only
     * for login results passed to this instance.
     */
    public CallbackManager callbackManager = null;

    /**
     * Set by signWithGoogle when manual sign-in starts; goOn consumes it, so a goOn with no
     * pending request does nothing.
     */
    private boolean m_waitingGoOn = false;
    /**
     * Empty until a Facebook token or profile yields an id; uploadLocalDataWithFacebook returns
     * silently while it is empty.
     */
    private String m_facebook_uid = "";
    /**
     * Holds whichever was set last, the downloaded cloud JSON or the local JSON just uploaded;
     * useCloudData merges whatever it holds at call time.
     */
    private String m_savedString = "";
    /**
     * Kept from the last snapshot read so deleteOldSave can remove it after the database write
     * succeeds.
     */
    private SnapshotMetadata mSnapshotMetadata = null;

    /**
     * Runs on the pool thread and does nothing before a snapshot has been read; a failed delete is
     * ignored because the upload was already reported as successful.
     */
    private void deleteOldSave(){
        GlobalExecutor.runOnThreadPool(() -> {
            try {
                if(mSnapshotMetadata == null) return;

                AppActivity appActivity = CurrentActivity.get();

                if(appActivity == null) return;

                PlayGames.getSnapshotsClient(appActivity).delete(mSnapshotMetadata);

            } catch (Exception e) {

            }
        });
    }

    /**
     * A task that fails, or an exception, reports nothing; only a successful open with null data,
     * such as a conflict that was not resolved, reports onAutoSyncUploadFailed.
     */
    public void tryGetGoogleSave() {

        try {

            AppActivity appActivity = FunctionLibrary.getAppActivity();

            if(appActivity != null) {
                PlayGames.getSnapshotsClient(appActivity).open(SAVE_FILE_NAME, false, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {

                        if(task.isSuccessful()){
                            try {
                                Snapshot snapshot = task.getResult().getData();

                                if(snapshot != null){
                                    mSnapshotMetadata = snapshot.getMetadata();
                                    // The contents must be read before discardAndClose, because
                                    // the snapshot cannot be used once it is closed.
                                    byte[] data = snapshot.getSnapshotContents().readFully();
                                    // Only read, so it is closed without writing.
                                    PlayGames.getSnapshotsClient(appActivity).discardAndClose(snapshot);
                                    // Uses the platform default charset, which is UTF-8 on
                                    // Android.
                                    String dataString = new String(data);

                                    autoUpload(dataString);

                                } else {
                                    FunctionLibrary.onAutoSyncUploadFailed();
                                }

                            } catch (Exception e){

                            }
                        }
                    }
                });
            }
        } catch (Exception e){

        }
    }

    /**
     * Stores the snapshot text as it is, without parsing it, under the Play Games id; a missing
     * activity, helper or id, an empty id, or an exception while posting each report
     * onAutoSyncUploadFailed.
     */
    private void autoUpload(String saveString){

        Activity appActivity = FunctionLibrary.getAppActivity();

        if(appActivity != null) {

            if(FunctionLibrary.m_gameservicesHelper != null && FunctionLibrary.m_gameservicesHelper.getPlayServicesID() != null){

                String uid = FunctionLibrary.m_gameservicesHelper.getPlayServicesID();

                if(!uid.isEmpty()){

                    try {
                        // The write is started from the UI thread, and only its completion
                        // listener decides between success and failure.
                        appActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FirebaseDatabase.getInstance(FB_GAME_SAVE_DATABASE).getReference(uid).setValue(saveString).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            FunctionLibrary.onAutoSyncUploadSuc(uid);

                                            // The snapshot is deleted only after the database
                                            // confirms the write, so a failed upload leaves it in
                                            // place for the next attempt.
                                            deleteOldSave();

                                        } else {
                                            FunctionLibrary.onAutoSyncUploadFailed();
                                        }
                                    }
                                });
                            }
                        });

                    } catch (Exception e){
                        FunctionLibrary.onAutoSyncUploadFailed();
                    }

                } else {
                    FunctionLibrary.onAutoSyncUploadFailed();
                }

            } else {
                FunctionLibrary.onAutoSyncUploadFailed();
            }

        } else {
            FunctionLibrary.onAutoSyncUploadFailed();
        }
    }

    /**
     * Starts the removal without a completion listener, so callers report success without knowing
     * whether the node is gone; an empty uid is skipped, and a null uid throws inside the try and
     * is swallowed.
     */
    private void deleteSave(String uid){
        try {

            if (!uid.isEmpty()) {
                FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance(FB_GAME_SAVE_DATABASE);

                if (firebaseDatabase != null) {
                    DatabaseReference firebaseRef = firebaseDatabase.getReference(uid);

                    firebaseRef.removeValue();
                }
            }

        } catch (Exception e){
        }
    }

    /**
     * With a live token it deletes by the cached profile id and reports success even when no
     * profile exists; otherwise it logs in first; a login success whose token is null or expired
     * reports nothing.
     */
    private void autoSignFacebookForDeleteSave(){

        try{

            AccessToken accessToken = AccessToken.getCurrentAccessToken();

            if(accessToken != null && !accessToken.isExpired()){

                Profile profile = Profile.getCurrentProfile();

                if(profile != null){

                    m_facebook_uid = profile.getId();

                    deleteSave(m_facebook_uid);
                }

                FunctionLibrary.onDeleteCloudDataSuc();

                return;
            }

            AppActivity appActivity = FunctionLibrary.getAppActivity();

            if(appActivity != null){

                // Each attempt registers a fresh callback on a new manager, so the old callback no
                // longer receives login results.
                callbackManager = CallbackManager.Factory.create();

                LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>(){
                    @Override
                    public void onSuccess(LoginResult loginResult){
                        AccessToken accessToken = loginResult.getAccessToken();

                        if(accessToken != null && !accessToken.isExpired()){

                            // The id comes from the returned token, not from Profile, which may
                            // not be loaded yet right after login.
                            m_facebook_uid = accessToken.getUserId();

                            deleteSave(m_facebook_uid);

                            FunctionLibrary.onDeleteCloudDataSuc();
                        }
                    }

                    @Override
                    public void onCancel(){
                        FunctionLibrary.onDeleteCloudDataFailed();
                    }

                    @Override
                    public void onError(@NonNull FacebookException error){
                        FunctionLibrary.onDeleteCloudDataFailed();
                    }
                });

                LoginManager.getInstance().logIn(appActivity, Arrays.asList("public_profile"));

                // The login's answer reports the result once the Facebook copy is deleted, or
                // reports a failure on a cancel or an error.
                return;
            }

            // With no activity nothing is deleted here, yet success is still reported;
            // deleteGoogleSave has already removed the Play Games copy.
            FunctionLibrary.onDeleteCloudDataSuc();

        }catch (Exception e){
            // Exceptions are also reported as success.
            FunctionLibrary.onDeleteCloudDataSuc();
        }
    }

    /**
     * A null helper or id returns with no callback, and getSave does the same for an empty id, so
     * the game hears nothing in these cases.
     */
    private void openSaveWithGoogle(){
        try {

            if (FunctionLibrary.m_gameservicesHelper != null) {

                String uid = FunctionLibrary.m_gameservicesHelper.getPlayServicesID();

                if (uid != null) {
                    getSave(uid);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * A missing activity or an empty uid returns without a callback; every completed read reports
     * onSyncDownloadSuc, and -1, -1 with an empty uid stands for a failed read, a missing node, a
     * blank string or invalid JSON.
     */
    public void getSave(final String uid){

        AppActivity appActivity = FunctionLibrary.getAppActivity();

        if(appActivity == null) return;

        if(uid.isEmpty()) return;

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance(FB_GAME_SAVE_DATABASE);

        if(firebaseDatabase != null){

            DatabaseReference firebaseRef = firebaseDatabase.getReference(uid);

            firebaseRef.get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DataSnapshot> task) {
                    if(task.isSuccessful()){
                        try {
                            if(task.getResult() == null || task.getResult().getValue() == null){
                                FunctionLibrary.onSyncDownloadSuc(-1, -1, "");
                                return;
                            }

                            // Uploads store a string, so this is the JSON text; any other stored
                            // shape gives text that JSONObject rejects, which leads to the -1
                            // report.
                            m_savedString = String.valueOf(task.getResult().getValue());

                            if(m_savedString == null || m_savedString.trim().equals("")) {

                                FunctionLibrary.onSyncDownloadSuc(-1, -1, "");

                                return;
                            } else {
                                JSONObject jsonObject = new JSONObject(m_savedString);

                                // Absent keys fall back to 100 gold and stage 1, so a stored
                                // {"userGold":250} reports 250, 1 and the uid.
                                FunctionLibrary.onSyncDownloadSuc(
                                        jsonObject.optInt("userGold", 100),
                                        jsonObject.optInt("lastStage", 1),
                                        uid
                                );

                                return;
                            }

                        } catch (Exception e){
                            FunctionLibrary.onSyncDownloadSuc(-1, -1, "");
                            return;
                        }
                    }

                    FunctionLibrary.onSyncDownloadSuc(-1, -1, "");

                    return;
                }
            });
        }
    }

    /**
     * Builds JSON from every preference entry; JSONObject(map) turns a string-set preference into
     * a JSON array, which useCloudData later skips because it matches none of its types.
     */
    public void uploadLocalDataWithGoogle(){

        AppActivity appActivity = FunctionLibrary.getAppActivity();

        if(appActivity != null) {

            if(FunctionLibrary.m_gameservicesHelper != null && FunctionLibrary.m_gameservicesHelper.getPlayServicesID() != null){

                String uid = FunctionLibrary.m_gameservicesHelper.getPlayServicesID();

                if(!uid.isEmpty()){

                    try {
                        SharedPreferences sp = appActivity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                        Map<String, ?> map = sp.getAll();

                        JSONObject jsonFromMap = new JSONObject(map);

                        m_savedString = jsonFromMap.toString();

                        // An exception before this post, such as from building the JSON, falls
                        // through to onSyncUploadFailed; once the post is made, only the write's
                        // completion reports.
                        appActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance(FB_GAME_SAVE_DATABASE);

                                if(firebaseDatabase != null){
                                    DatabaseReference firebaseRef = firebaseDatabase.getReference(uid);

                                    firebaseRef.setValue(m_savedString).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> task) {
                                            if(task.isSuccessful()){
                                                FunctionLibrary.onSyncUploadSuc(uid);

                                            } else {
                                                FunctionLibrary.onSyncUploadFailed();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        // Skips the failure report below; the listener now owns the outcome.
                        return;

                    } catch (Exception e){

                    }

                    FunctionLibrary.onSyncUploadFailed();

                } else {
                    FunctionLibrary.onSyncUploadFailed();
                }

            } else {
                FunctionLibrary.onSyncUploadFailed();
            }

        } else {
            FunctionLibrary.onSyncUploadFailed();
        }
    }

    /**
     * Same as the Google upload but keyed by m_facebook_uid; without an earlier Facebook login, or
     * without an activity, it returns with no callback.
     */
    public void uploadLocalDataWithFacebook(){
        if(m_facebook_uid.isEmpty()) return;

        AppActivity appActivity = FunctionLibrary.getAppActivity();

        if(appActivity != null) {
            try {
                SharedPreferences sp = appActivity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                Map<String, ?> map = sp.getAll();

                JSONObject jsonFromMap = new JSONObject(map);

                m_savedString = jsonFromMap.toString();

                appActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance(FB_GAME_SAVE_DATABASE);

                        if(firebaseDatabase != null){
                            // m_facebook_uid is read when the runnable runs, not when it is
                            // posted, so a login that finishes in between changes the target node.
                            DatabaseReference firebaseRef = firebaseDatabase.getReference(m_facebook_uid);

                            firebaseRef.setValue(m_savedString).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    if(task.isSuccessful()){
                                        FunctionLibrary.onSyncUploadSuc(m_facebook_uid);

                                    } else {
                                        FunctionLibrary.onSyncUploadFailed();
                                    }
                                }
                            });
                        }
                    }
                });
                return;

            } catch (Exception e){

            }

            FunctionLibrary.onSyncUploadFailed();
        }
    }

    /**
     * Removes the cloud save under the Play Games id when there is one, then always goes on to the
     * Facebook deletion, and only that step reports the result.
     */
    public void deleteGoogleSave(){

        if (FunctionLibrary.m_gameservicesHelper != null && FunctionLibrary.m_gameservicesHelper.getPlayServicesID() != null) {

            String uid = FunctionLibrary.m_gameservicesHelper.getPlayServicesID();

            if (!uid.isEmpty()) {
                deleteSave(uid);
            }
        }

        autoSignFacebookForDeleteSave();
    }

    /**
     * When not signed in, it starts manual sign-in and sets the flag; the download then resumes
     * only when goOn is called after sign-in finishes.
     */
    public void signWithGoogle(){
        if(FunctionLibrary.isAuthenticated()){
            openSaveWithGoogle();
        } else {
            m_waitingGoOn = true;
            FunctionLibrary.loginGameServicesManual();
        }
    }

    /**
     * Reuses a live token with the cached profile id, and otherwise logs in; a login success whose
     * token is null or expired reports nothing, while a cancel, an error or an exception reports
     * onSyncDownloadFailed.
     */
    public void signWithFacebook(){
        AppActivity appActivity = FunctionLibrary.getAppActivity();

        if(appActivity == null) return;

        try {

            AccessToken accessToken = AccessToken.getCurrentAccessToken();

            if(accessToken != null && !accessToken.isExpired()){

                Profile profile = Profile.getCurrentProfile();

                if(profile != null){
                    m_facebook_uid = profile.getId();

                    getSave(m_facebook_uid);

                } else {
                    FunctionLibrary.onSyncDownloadFailed();
                }

                return;
            }

            // Facebook login results reach the callback below only through this new manager.
            callbackManager = CallbackManager.Factory.create();

            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>(){
                @Override
                public void onSuccess(LoginResult loginResult){
                    AccessToken accessToken = loginResult.getAccessToken();

                    if(accessToken != null && !accessToken.isExpired()){

                        m_facebook_uid = accessToken.getUserId();

                        getSave(m_facebook_uid);
                    }
                }

                @Override
                public void onCancel(){
                    FunctionLibrary.onSyncDownloadFailed();
                }

                @Override
                public void onError(@NonNull FacebookException error){
                    FunctionLibrary.onSyncDownloadFailed();
                }
            });

            LoginManager.getInstance().logIn(appActivity, Arrays.asList("public_profile"));

        }catch (Exception e){
            FunctionLibrary.onSyncDownloadFailed();
        }
    }

    /**
     * Merges m_savedString into local preferences with no callback; a missing activity, a blank
     * string or JSON that cannot be parsed leaves the preferences untouched, because apply is
     * never reached.
     */
    public void useCloudData(){

        try {
            Context context = FunctionLibrary.getAppActivity();

            if(context != null) {
                SharedPreferences sp = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sp.edit();

                // The editor already exists here, but returning before apply discards it, so
                // nothing is written.
                if (m_savedString == null || m_savedString.trim().isEmpty()) return;

                JSONObject jsonObject = new JSONObject(m_savedString);

                Iterator<String> iter = jsonObject.keys();

                // Existing keys are overwritten and keys absent from the cloud JSON are kept, so
                // this merges rather than replaces. org.json parses 7 as Integer and 3000000000 as
                // Long. A decimal comes back as Double and is put back as the float it was saved from.
                while (iter.hasNext()) {
                    String key = iter.next();
                    Object value = jsonObject.get(key);

                    if (value instanceof String) {
                        editor.putString(key, value.toString());

                    } else if (value instanceof Integer) {
                        editor.putInt(key, Integer.parseInt(value.toString()));

                    } else if (value instanceof Boolean) {
                        editor.putBoolean(key, Boolean.parseBoolean(value.toString()));

                    } else if (value instanceof Double) {
                        editor.putFloat(key, Float.parseFloat(value.toString()));

                    } else if (value instanceof Long) {
                        editor.putLong(key, Long.parseLong(value.toString()));

                    }
                }

                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                editor.apply();
            }
        } catch (Exception e){

        }
    }

    /**
     * Clears the flag before checking sign-in, so repeated calls act only once per signWithGoogle;
     * if sign-in still failed, it reports onSyncDownloadFailed.
     */
    public void goOn(){
        if(m_waitingGoOn){
            m_waitingGoOn = false;

            if(FunctionLibrary.isAuthenticated()){
                openSaveWithGoogle();

            }else{
                FunctionLibrary.onSyncDownloadFailed();

            }
        }
    }
}
