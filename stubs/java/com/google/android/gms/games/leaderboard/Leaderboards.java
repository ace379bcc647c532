// Stand-in for Play Games' leaderboards API: scores are kept in GoogleApiClient.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Leaderboards {
    public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        client.scores.put(leaderboardId, score);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW);
    }
}
