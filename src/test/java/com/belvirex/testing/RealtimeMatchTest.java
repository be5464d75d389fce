/*
 * Robolectric tests of FunctionLibrary's realtime match calls against a RealtimeDatabaseServer
 * that is started fresh for each test with a secret. Requests go out through FunctionLibrary.
 * Results come back as native callbacks recorded in ShadowFunctionLibrary.calls. joins() and
 * updates() filter those records and flatten them into strings, so GameRun.await can poll for an
 * expected state. Each test calls initRealtimeMatch with the server URL and a secret before
 * joining or listening, and tearDown removes the listeners of match types 1 and 2 before stopping
 * the server.
 */
package com.belvirex.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belvirex.stubs.RealtimeDatabaseServer;
import com.belvirex.toolkit.FunctionLibrary;
import com.belvirex.toolkit.model.MatchItemData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealtimeMatchTest {

    /**
     * The server and initRealtimeMatch share this value; the wrong-secret test passes a different
     * string to show that a mismatch gets nothing through.
     */
    private static final String SECRET = "s3cret";
    private RealtimeDatabaseServer server;

    /** The joins the game was told of, as "type rootKey userKey". */
    private static List<String> joins() {
        List<String> joins = new ArrayList<>();
        // Iterating a Collections.synchronizedList must hold its lock by hand; otherwise an append
        // made while looping could break the loop.
        synchronized (ShadowFunctionLibrary.calls) {
            for (List<Object> call : ShadowFunctionLibrary.calls) {
                if (call.get(0).equals("nativeOnJoinMatchSuc")) {
                    // A recorded call ["nativeOnJoinMatchSuc", 1, "match", "ann"] becomes "1 match
                    // ann".
                    joins.add(call.get(1) + " " + call.get(2) + " " + call.get(3));
                }
            }
        }
        return joins;
    }

    /** The lists the game was given for this match type, each entry as "key name avatar frame trophies score". */
    @SuppressWarnings("unchecked")
    private static List<List<String>> updates(int type) {
        List<List<String>> updates = new ArrayList<>();
        synchronized (ShadowFunctionLibrary.calls) {
            for (List<Object> call : ShadowFunctionLibrary.calls) {
                // The shadow records type as a boxed Integer, so equals(type) against the
                // autoboxed int matches the same number.
                if (call.get(0).equals("nativeOnUpdateMatchRankData") && call.get(1).equals(type)) {
                    List<String> rows = new ArrayList<>();
                    for (MatchItemData item : (List<MatchItemData>) call.get(2)) {
                        // An empty userName leaves two spaces in a row, which is why expectations
                        // read like "ann  1 2 100 0".
                        rows.add(item.userKey + " " + item.userName + " " + item.avatarIndex + " "
                                + item.avatarFrameIndex + " " + item.trophies + " " + item.score);
                    }
                    updates.add(rows);
                }
            }
        }
        return updates;
    }

    private static List<String> lastUpdate(int type) {
        List<List<String>> updates = updates(type);
        // Gives null before any update for that type, so await conditions check for null before
        // calling size() or comparing.
        return updates.isEmpty() ? null : updates.get(updates.size() - 1);
    }

    @Before
    public void setUp() throws Exception {
        GameRun.start();
        server = RealtimeDatabaseServer.start(SECRET);
    }

    @After
    public void tearDown() {
        // Both types any test listens on are removed, whichever one the test used.
        FunctionLibrary.removeMatchListener(1, "match");
        FunctionLibrary.removeMatchListener(2, "match");
        server.stop();
    }

    @Test
    public void playersJoinAndTheListenerFollowsTheRankingUntilRemoved() throws Exception {
        FunctionLibrary.initRealtimeMatch(server.getUrl(), SECRET);
        FunctionLibrary.joinMatch(1, "match", "ann", 1, 2, 100);
        FunctionLibrary.joinMatch(1, "match", "bob", 3, 4, 200);
        FunctionLibrary.addMatchListener(1, "match");
        // Waits for both join callbacks and for an update that already lists both players.
        GameRun.await(() -> joins().size() == 2 && lastUpdate(1) != null && lastUpdate(1).size() == 2);
        assertEquals(Arrays.asList("1 match ann", "1 match bob"), joins());

        FunctionLibrary.submitMatchScore(1, "match", "bob", 30);
        FunctionLibrary.changeUserName(1, "match", "bob", "Bob");
        // Bob, who scored 30, is listed ahead of ann at 0, and only his name changed; ann's name
        // is still empty.
        GameRun.await(() -> Arrays.asList("bob Bob 3 4 200 30", "ann  1 2 100 0").equals(lastUpdate(1)));

        FunctionLibrary.removeMatchListener(1, "match");
        GameRun.settle();
        // Counts the updates heard up to the removal, after settle() has flushed any that were
        // queued.
        int seen = updates(1).size();
        FunctionLibrary.submitMatchScore(1, "match", "ann", 99);
        // Writes go out in order: once this join is reported, ann's score is in the database.
        FunctionLibrary.joinMatch(1, "match", "cid", 5, 6, 300);
        GameRun.await(() -> joins().size() == 3);
        // A fixed wait for late events, so the check below only covers this 300 ms window after
        // the marker join.
        Thread.sleep(300);
        GameRun.settle();
        // An unchanged count means ann's new score of 99 reached no listener once it was removed.
        assertEquals(seen, updates(1).size());
    }

    @Test
    public void eachChangePatchesItsOwnFieldInCallOrder() {
        FunctionLibrary.initRealtimeMatch(server.getUrl(), SECRET);
        FunctionLibrary.addMatchListener(2, "match");
        // The join keeps a name set before it, and a score sent right behind it is not reset to 0.
        FunctionLibrary.changeUserName(2, "match", "ann", "Ann");
        FunctionLibrary.joinMatch(2, "match", "ann", 1, 2, 100);
        FunctionLibrary.submitMatchScore(2, "match", "ann", 40);
        FunctionLibrary.changeAvatarIndex(2, "match", "ann", 5);
        FunctionLibrary.changeAvatarFrameIndex(2, "match", "ann", 6);
        // Each field comes from its own call: name Ann, avatar 5, frame 6, trophies 100 from the
        // join, and score 40.
        GameRun.await(() -> Arrays.asList("ann Ann 5 6 100 40").equals(lastUpdate(2)));
    }

    @Test
    public void aWrongSecretJoinsNobodyAndHearsNothing() {
        // This init uses a secret the server rejects; the join and listener of type 1 made under
        // it must have no effect.
        FunctionLibrary.initRealtimeMatch(server.getUrl(), "wrong");
        FunctionLibrary.joinMatch(1, "match", "ann", 1, 2, 100);
        FunctionLibrary.addMatchListener(1, "match");
        // Re-initialising with the right secret lets the type 2 calls through. Bob's row shows an
        // empty name and a score of 0.
        FunctionLibrary.initRealtimeMatch(server.getUrl(), SECRET);
        FunctionLibrary.joinMatch(2, "match", "bob", 3, 4, 200);
        FunctionLibrary.addMatchListener(2, "match");
        GameRun.await(() -> Arrays.asList("bob  3 4 200 0").equals(lastUpdate(2)));
        assertEquals(Arrays.asList("2 match bob"), joins());
        // Type 1 never received an update, not even an empty list.
        assertNull(lastUpdate(1));
    }
}
