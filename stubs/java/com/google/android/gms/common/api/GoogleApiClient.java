// Stand-in for Play services' API client: it keeps the player's achievement states and scores in
// memory.
package com.google.android.gms.common.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleApiClient {
    public final Map<String, Integer> achievementStates = new LinkedHashMap<String, Integer>();
    public final Map<String, Long> scores = new LinkedHashMap<String, Long>();
}
