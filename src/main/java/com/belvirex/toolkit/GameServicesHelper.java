package com.belvirex.toolkit;

import android.app.Activity;

import blockpuzzle.new1010.jewelgames.puzzlegames.R;

import com.belvirex.toolkit.model.RankItemData;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.cpp.AppActivity;

/**
 * Play Games sign-in and leaderboards. Sign-in runs on the UI thread and the leaderboard loads in
 * AsyncTasks; every result arrives on the UI thread and is answered through FunctionLibrary.
 */
public class GameServicesHelper {

    private static final int MAX_RESULTS = 25;

    /**
     * Set by init. Only then does onResume check again, so nothing is reported before the game
     * asks.
     */
    private volatile boolean m_initialized = false;
    private volatile boolean m_isAuthenticated = false;
    private volatile String m_playerId = null;
    private String m_playerName = null;
    /**
     * The last page loaded for each match and rank type. loadMoreScores pages on from it and keeps
     * the page it gets in its place.
     */
    private final Map<String, LeaderboardScoreBuffer> m_scoreBuffers = new ConcurrentHashMap<>();

    public GameServicesHelper() {
    }

    /**
     * The silent check: no sign-in screen, only whether the player is signed in already.
     */
    public void init() {
        m_initialized = true;
        try {
            AppActivity activity = FunctionLibrary.getAppActivity();
            PlayGames.getGamesSignInClient(activity).isAuthenticated().addOnCompleteListener(this::onAuthenticationResult);
        } catch (Exception e) {
            FunctionLibrary.onAuthenticatedFailed();
        }
    }

    public void loginGameServicesManual() {
        try {
            AppActivity activity = FunctionLibrary.getAppActivity();
            PlayGames.getGamesSignInClient(activity).signIn().addOnCompleteListener(this::onAuthenticationResult);
        } catch (Exception e) {
            FunctionLibrary.onAuthenticatedFailed();
        }
    }

    /**
     * Both sign-in paths end here. The player is read before success is reported, so
     * isAuthenticated() and getPlayServicesID() are ready when GameSaveHelper.goOn runs.
     */
    private void onAuthenticationResult(Task<AuthenticationResult> task) {
        try {
            if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                PlayGames.getPlayersClient(FunctionLibrary.getAppActivity()).getCurrentPlayer().addOnCompleteListener(playerTask -> {
                    if (playerTask.isSuccessful()) {
                        Player player = playerTask.getResult();
                        m_playerId = player.getPlayerId();
                        m_playerName = player.getDisplayName();
                        m_isAuthenticated = true;
                        FunctionLibrary.onAuthenticatedSuc();
                        FunctionLibrary.onGetPlayServicesName(m_playerName);
                    } else {
                        m_isAuthenticated = false;
                        FunctionLibrary.onAuthenticatedFailed();
                    }
                });
                return;
            }
        } catch (Exception e) {
        }
        m_isAuthenticated = false;
        FunctionLibrary.onAuthenticatedFailed();
    }

    public boolean isAuthenticated() {
        return m_isAuthenticated;
    }

    public String getPlayServicesID() {
        return m_playerId;
    }

    /**
     * The player may have signed in or out in the system's settings while the game was away.
     */
    public void onResume() {
        if (m_initialized) {
            init();
        }
    }

    public void onDestroy() {
        for (LeaderboardScoreBuffer buffer : m_scoreBuffers.values()) {
            buffer.release();
        }
        m_scoreBuffers.clear();
    }

    public void submitScore(int match, int score) {
        try {
            AppActivity activity = FunctionLibrary.getAppActivity();
            PlayGames.getLeaderboardsClient(activity).submitScore(getLeaderboardId(activity, match), score);
        } catch (Exception e) {
        }
    }

    public void loadCenteredScores(final int match, final int rankType) {
        try {
            AppActivity activity = FunctionLibrary.getAppActivity();
            PlayGames.getLeaderboardsClient(activity)
                    .loadPlayerCenteredScores(getLeaderboardId(activity, match), rankType, LeaderboardVariant.COLLECTION_PUBLIC, MAX_RESULTS)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            LeaderboardScoreBuffer buffer = task.getResult().get().getScores();
                            keepBuffer(match, rankType, buffer);
                            FunctionLibrary.onLoadCenteredScores(match, rankType, toRankItems(buffer));
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Without an earlier centered load of this match and rank type there is nothing to page on
     * from, and no answer.
     */
    public void loadMoreScores(final int match, final int rankType, final int direction) {
        LeaderboardScoreBuffer lastBuffer = m_scoreBuffers.get(bufferKey(match, rankType));
        if (lastBuffer == null) {
            return;
        }
        try {
            PlayGames.getLeaderboardsClient(FunctionLibrary.getAppActivity())
                    .loadMoreScores(lastBuffer, MAX_RESULTS, direction)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            LeaderboardScoreBuffer buffer = task.getResult().get().getScores();
                            keepBuffer(match, rankType, buffer);
                            FunctionLibrary.onLoadMoreScores(match, rankType, direction, toRankItems(buffer));
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * A player with no score on the leaderboard has no row, and gets no answer.
     */
    public void loadMyScore(final int match, final int rankType) {
        try {
            AppActivity activity = FunctionLibrary.getAppActivity();
            PlayGames.getLeaderboardsClient(activity)
                    .loadCurrentPlayerLeaderboardScore(getLeaderboardId(activity, match), rankType, LeaderboardVariant.COLLECTION_PUBLIC)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful() && task.getResult().get() != null) {
                            FunctionLibrary.onLoadMyScore(match, rankType, toRankItem(task.getResult().get()));
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * The page it replaces is released, as Play Games asks of a superseded score buffer.
     */
    private void keepBuffer(int match, int rankType, LeaderboardScoreBuffer buffer) {
        LeaderboardScoreBuffer oldBuffer = m_scoreBuffers.put(bufferKey(match, rankType), buffer);
        if (oldBuffer != null) {
            oldBuffer.release();
        }
    }

    private static String bufferKey(int match, int rankType) {
        return match + "_" + rankType;
    }

    private static String getLeaderboardId(Activity activity, int match) {
        return activity.getResources().getStringArray(R.array.leaderboard_ids)[match];
    }

    private static List<RankItemData> toRankItems(LeaderboardScoreBuffer buffer) {
        List<RankItemData> list = new ArrayList<>();
        for (int i = 0; i < buffer.getCount(); i++) {
            list.add(toRankItem(buffer.get(i)));
        }
        return list;
    }

    private static RankItemData toRankItem(LeaderboardScore score) {
        return new RankItemData(score.getRank(), score.getScoreHolderDisplayName(), score.getRawScore());
    }
}
