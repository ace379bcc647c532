// Stand-in for a Play Games achievement.
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int STATE_UNLOCKED = 0;
    /**
     * This stub has no hidden state, unlike Play Games, which defines STATE_HIDDEN.
     */
    public static final int STATE_REVEALED = 1;

    private final String id;
    private final int state;

    public Achievement(String id, int state) {
        this.id = id;
        this.state = state;
    }

    public String getAchievementId() {
        return id;
    }

    public int getState() {
        return state;
    }
}
