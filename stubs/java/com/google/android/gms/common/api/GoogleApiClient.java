// Stand-in for Play services' API client: it keeps the player's achievements and scores in
// memory. The game's achievements are the ids in the system property gpgs.achievements
// (comma-separated), all revealed at first.
package com.google.android.gms.common.api;

import com.google.android.gms.games.achievement.Achievement;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleApiClient {
    public final Map<String, Integer> achievementStates = new LinkedHashMap<String, Integer>();
    public final Map<String, Long> scores = new LinkedHashMap<String, Long>();

    public GoogleApiClient() {
        for (String id : System.getProperty("gpgs.achievements", "").split(",")) {
            if (!id.isEmpty()) {
                achievementStates.put(id, Achievement.STATE_REVEALED);
            }
        }
    }
}
