// Stand-in for Play Games' achievements API, over the achievements that GoogleApiClient keeps.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.Map;

public class Achievements {
    public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    public static class LoadAchievementsResult {
        private final AchievementBuffer achievements;

        LoadAchievementsResult(AchievementBuffer achievements) {
            this.achievements = achievements;
        }

        public AchievementBuffer getAchievements() {
            return achievements;
        }
    }

    /**
     * This stub ignores forceReload and lists only the states kept in memory, unlike Play Games,
     * which can reload them from its servers.
     */
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        AchievementBuffer buffer = new AchievementBuffer();
        for (Map.Entry<String, Integer> entry : client.achievementStates.entrySet()) {
            buffer.add(new Achievement(entry.getKey(), entry.getValue()));
        }
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(buffer));
    }

    public void unlock(GoogleApiClient client, String id) {
        client.achievementStates.put(id, Achievement.STATE_UNLOCKED);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW);
    }
}
