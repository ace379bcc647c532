// Stand-in for Play Games' achievement buffer: a list of achievements.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;

public class AchievementBuffer extends ArrayList<Achievement> {
    public void release() {
        clear();
    }
}
