/*
 * Stand-in for Play Games Services v2's LeaderboardsClient (the game server is not rebuilt): each
 * leaderboard keeps the scores submitted while the app runs (memory tied to the Application), the
 * best one per player, and ranks them highest first (equal scores share a rank). Every time span
 * sees the same scores, since all were submitted in this run. Loads fail while signed out.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Every leaderboard ranks higher scores first here, as submitScore keeps the higher one and
 * ranking sorts it first, whereas a Play Games leaderboard can be set so that smaller scores rank
 * first.
 */
public class LeaderboardsClient {
    /** Application -> leaderboard id -> player id -> that player's best score. */
    private static final Map<Context, Map<String, Map<String, LeaderboardScore>>> sBoards = new WeakHashMap<>();

    private final Activity mActivity;

    LeaderboardsClient(Activity activity) {
        mActivity = activity;
    }

    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer mScores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            mScores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return mScores;
        }
    }

    /** A page of a leaderboard: rows [start, end) of its ranking when it was loaded. */
    private static class Page extends LeaderboardScoreBuffer {
        final String leaderboardId;
        final int start;
        final int end;

        Page(String leaderboardId, List<LeaderboardScore> ranking, int start, int end) {
            super(ranking.subList(start, end));
            this.leaderboardId = leaderboardId;
            this.start = start;
            this.end = end;
        }
    }

    public void submitScore(String leaderboardId, long score) {
        Player player = GamesSignInClient.signedInPlayer(mActivity);
        if (player == null) {
            return;
        }
        synchronized (sBoards) {
            Map<String, LeaderboardScore> board = board(leaderboardId);
            LeaderboardScore best = board.get(player.getPlayerId());
            if (best == null || score > best.getRawScore()) {
                board.remove(player.getPlayerId());
                board.put(player.getPlayerId(), new LeaderboardScore(0, score, player));
            }
        }
    }

    /**
     * The span and the collection are ignored here, whereas Play Games picks scores by both; it
     * also takes maxResults only from 1 to 25, a limit this stub does not check.
     */
    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String leaderboardId, int span, int leaderboardCollection, int maxResults) {
        TaskCompletionSource<AnnotatedData<LeaderboardScores>> source = new TaskCompletionSource<>();
        Player player = GamesSignInClient.signedInPlayer(mActivity);
        if (player == null) {
            source.setException(GamesSignInClient.signInRequired());
            return source.getTask();
        }
        List<LeaderboardScore> ranking = ranking(leaderboardId);
        // Without a score of the player's own, the top page.
        int start = Math.max(0, Math.min(indexOf(ranking, player) - maxResults / 2, ranking.size() - maxResults));
        int end = Math.min(ranking.size(), start + maxResults);
        source.setResult(new AnnotatedData<>(new LeaderboardScores(new Page(leaderboardId, ranking, start, end))));
        return source.getTask();
    }

    public Task<AnnotatedData<LeaderboardScores>> loadMoreScores(LeaderboardScoreBuffer buffer, int maxResults, int pageDirection) {
        TaskCompletionSource<AnnotatedData<LeaderboardScores>> source = new TaskCompletionSource<>();
        if (GamesSignInClient.signedInPlayer(mActivity) == null) {
            source.setException(GamesSignInClient.signInRequired());
            return source.getTask();
        }
        Page page = (Page) buffer;
        List<LeaderboardScore> ranking = ranking(page.leaderboardId);
        int start;
        int end;
        if (pageDirection == PageDirection.NEXT) {
            start = Math.min(page.end, ranking.size());
            end = Math.min(ranking.size(), start + maxResults);
        } else if (pageDirection == PageDirection.PREV) {
            end = Math.min(page.start, ranking.size());
            start = Math.max(0, end - maxResults);
        } else {
            source.setException(new IllegalArgumentException("pageDirection " + pageDirection));
            return source.getTask();
        }
        source.setResult(new AnnotatedData<>(new LeaderboardScores(new Page(page.leaderboardId, ranking, start, end))));
        return source.getTask();
    }

    /**
     * The span and the collection are ignored here too, so every time span answers with the same
     * score.
     */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int leaderboardCollection) {
        TaskCompletionSource<AnnotatedData<LeaderboardScore>> source = new TaskCompletionSource<>();
        Player player = GamesSignInClient.signedInPlayer(mActivity);
        if (player == null) {
            source.setException(GamesSignInClient.signInRequired());
            return source.getTask();
        }
        List<LeaderboardScore> ranking = ranking(leaderboardId);
        int index = indexOf(ranking, player);
        source.setResult(new AnnotatedData<>(index < 0 ? null : ranking.get(index)));
        return source.getTask();
    }

    private Map<String, LeaderboardScore> board(String leaderboardId) {
        Context application = mActivity.getApplicationContext();
        Map<String, Map<String, LeaderboardScore>> boards = sBoards.get(application);
        if (boards == null) {
            boards = new LinkedHashMap<>();
            sBoards.put(application, boards);
        }
        Map<String, LeaderboardScore> board = boards.get(leaderboardId);
        if (board == null) {
            board = new LinkedHashMap<>();
            boards.put(leaderboardId, board);
        }
        return board;
    }

    /** The board's best scores, highest first (the earlier one first on equal scores), ranked. */
    private List<LeaderboardScore> ranking(String leaderboardId) {
        List<LeaderboardScore> best;
        synchronized (sBoards) {
            best = new ArrayList<>(board(leaderboardId).values());
        }
        best.sort((a, b) -> Long.compare(b.getRawScore(), a.getRawScore()));
        List<LeaderboardScore> ranking = new ArrayList<>();
        for (int i = 0; i < best.size(); i++) {
            LeaderboardScore score = best.get(i);
            long rank = i > 0 && score.getRawScore() == best.get(i - 1).getRawScore() ? ranking.get(i - 1).getRank() : i + 1;
            ranking.add(new LeaderboardScore(rank, score.getRawScore(), score.getScoreHolder()));
        }
        return ranking;
    }

    private static int indexOf(List<LeaderboardScore> ranking, Player player) {
        for (int i = 0; i < ranking.size(); i++) {
            if (ranking.get(i).getScoreHolder().getPlayerId().equals(player.getPlayerId())) {
                return i;
            }
        }
        return -1;
    }
}
