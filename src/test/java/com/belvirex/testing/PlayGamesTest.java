/*
 * Checks Play Games sign-in and leaderboards as the native side sees them, through the callbacks
 * ShadowFunctionLibrary records. Tests start on a fresh install, optionally with the Play services
 * package present, and most sign in manually before submitting scores and loading ranked rows.
 * Each load answers with a callback whose last argument is the payload; the arguments before it
 * echo the board index, time span and, for paging, the direction. Where a call is expected to give
 * no answer, finishTasks drains the AsyncTasks before the test checks that nothing was recorded.
 */
package com.belvirex.testing;

import static com.belvirex.testing.ShadowFunctionLibrary.last;
import static com.belvirex.testing.ShadowFunctionLibrary.names;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.belvirex.toolkit.FunctionLibrary;
import com.belvirex.toolkit.model.RankItemData;
import com.google.android.gms.games.PageDirection;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    private static final int ALL_TIME = LeaderboardVariant.TIME_SPAN_ALL_TIME;
    private static final int DAILY = LeaderboardVariant.TIME_SPAN_DAILY;

    /** Starts the game on a new install, with or without Play services on the device. */
    private static ActivityController<AppActivity> startGame(boolean playServices) {
        if (playServices) {
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        }
        return GameRun.start();
    }

    private static void signIn() {
        FunctionLibrary.loginGameServicesManual();
        GameRun.await(() -> last("nativeonGetPlayServicesName") != null);
        // The sign-in callbacks are cleared, so names() and last() later see only the calls under
        // test.
        ShadowFunctionLibrary.reset();
    }

    /** Waits for the game's callback and gives its last argument. */
    private static Object answer(String callback) {
        GameRun.await(() -> last(callback) != null);
        List<Object> call = last(callback);
        // The payload, a list of rows or a single row, is the last argument.
        return call.get(call.size() - 1);
    }

    /** Waits until the AsyncTasks started so far have run, then delivers what they posted. */
    @SuppressWarnings("deprecation")
    private static void finishTasks() throws Exception {
        // SERIAL_EXECUTOR runs tasks one at a time in order, so once this marker has run, every
        // earlier task has finished; settling then delivers what those tasks posted.
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(10, TimeUnit.SECONDS);
        GameRun.settle();
    }

    /**
     * Every row in these tests belongs to the one signed-in player, named "Local Player".
     */
    private static void assertRow(long rank, long score, Object row) {
        assertEquals(rank, ((RankItemData) row).rank);
        assertEquals("Local Player", ((RankItemData) row).name);
        assertEquals(score, ((RankItemData) row).score);
    }

    @Test
    public void silentCheckFailsOnANewInstallAndPassesAfterManualLogin() {
        ActivityController<AppActivity> game = startGame(true);
        FunctionLibrary.initGameServices();
        // On a fresh install the silent check finds no sign-in and reports failure.
        GameRun.await(() -> names().contains("nativeOnAuthenticatedFailed"));
        assertFalse(FunctionLibrary.isAuthenticated());

        FunctionLibrary.loginGameServicesManual();
        GameRun.await(() -> last("nativeonGetPlayServicesName") != null);
        assertTrue(FunctionLibrary.isAuthenticated());
        assertEquals("Local Player", last("nativeonGetPlayServicesName").get(1));

        // Coming back to the game checks again, and the sign-in is remembered.
        game.pause().resume();
        // Five callbacks are expected: the failure, then success and the player name from the
        // manual login, then the same pair again from the check on resume.
        GameRun.await(() -> names().size() == 5);
        assertEquals(asList("nativeOnAuthenticatedFailed", "nativeOnAuthenticatedSuc", "nativeonGetPlayServicesName",
                "nativeOnAuthenticatedSuc", "nativeonGetPlayServicesName"), names());
    }

    @Test
    public void submittedScoresComeBackRankedBestPerPlayerAndPageOn() {
        startGame(true);
        signIn();
        FunctionLibrary.submitScore(0, 300);
        // The board keeps the player's best, so 300 stays and 120 is not shown.
        FunctionLibrary.submitScore(0, 120);

        FunctionLibrary.loadCenteredScores(0, ALL_TIME);
        List<?> centered = (List<?>) answer("nativeOnLoadCenteredScores");
        assertEquals(asList(0, ALL_TIME), last("nativeOnLoadCenteredScores").subList(1, 3));
        assertEquals(1, centered.size());
        assertRow(1, 300, centered.get(0));

        FunctionLibrary.loadMyScore(0, DAILY);
        // The daily span also ranks the 300 first.
        assertRow(1, 300, answer("nativeOnLoadMyScore"));
        assertEquals(asList(0, DAILY), last("nativeOnLoadMyScore").subList(1, 3));

        // Past the only row, then back from there.
        FunctionLibrary.loadMoreScores(0, ALL_TIME, PageDirection.NEXT);
        assertEquals(Collections.emptyList(), answer("nativeOnLoadMoreScores"));
        // Without this reset, answer would return the empty NEXT page already recorded instead of
        // waiting for the PREV one.
        ShadowFunctionLibrary.reset();
        FunctionLibrary.loadMoreScores(0, ALL_TIME, PageDirection.PREV);
        List<?> previous = (List<?>) answer("nativeOnLoadMoreScores");
        assertEquals(asList(0, ALL_TIME, PageDirection.PREV), last("nativeOnLoadMoreScores").subList(1, 4));
        assertEquals(1, previous.size());
        assertRow(1, 300, previous.get(0));
    }

    @Test
    public void eachMatchHasItsOwnBoardAndPagesOnlyFromItsOwnCenteredLoad() {
        startGame(true);
        signIn();
        FunctionLibrary.submitScore(1, 50);
        FunctionLibrary.loadCenteredScores(1, ALL_TIME);
        // Board 1 ranks its own 50, apart from board 0.
        assertRow(1, 50, ((List<?>) answer("nativeOnLoadCenteredScores")).get(0));
        ShadowFunctionLibrary.reset();

        // Neither page call follows a centered load for the same board and span: board 0 was never
        // loaded, and board 1 was loaded for ALL_TIME, not DAILY.
        FunctionLibrary.loadMoreScores(0, ALL_TIME, PageDirection.NEXT);
        FunctionLibrary.loadMoreScores(1, DAILY, PageDirection.NEXT);
        FunctionLibrary.loadCenteredScores(0, ALL_TIME);
        assertEquals(Collections.emptyList(), answer("nativeOnLoadCenteredScores"));
        // Only the centered load answers; both page calls are ignored.
        assertEquals(asList("nativeOnLoadCenteredScores"), names());
    }

    @Test
    public void signedOutScoresAreNotKeptAndLoadsGetNoAnswer() throws Exception {
        startGame(true);
        FunctionLibrary.submitScore(0, 300);
        FunctionLibrary.loadCenteredScores(0, ALL_TIME);
        FunctionLibrary.loadMyScore(0, ALL_TIME);
        // No callback is expected here, so the test drains the tasks rather than waiting for one.
        finishTasks();
        assertEquals(Collections.emptyList(), names());

        signIn();
        FunctionLibrary.loadCenteredScores(0, ALL_TIME);
        // The 300 submitted while signed out was not kept: board 0 is empty after sign-in.
        assertEquals(Collections.emptyList(), answer("nativeOnLoadCenteredScores"));
    }

    @Test
    public void withoutPlayServicesLeaderboardCallsDoNothing() throws Exception {
        startGame(false);
        // Sign-in still completes without the package, yet no score call below sends any callback.
        signIn();
        FunctionLibrary.submitScore(0, 300);
        FunctionLibrary.loadCenteredScores(0, ALL_TIME);
        FunctionLibrary.loadMoreScores(0, ALL_TIME, PageDirection.NEXT);
        FunctionLibrary.loadMyScore(0, ALL_TIME);
        finishTasks();
        assertEquals(Collections.emptyList(), names());
    }
}
