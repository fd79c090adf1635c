// Stand-in for Google Play services (sign-in, Games), which cannot be had here; see README.md.
// Keeps the scores and unlocks that it is handed, and gives intents to show them; a client that
// was built without Games.API is refused.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Games {
    /**
     * A string here, unlike Play services, where Games.API is an Api object.
     */
    public static final String API = "Games.API";

    static void check(GoogleApiClient client) {
        if (!client.hasConnectedApi(API)) throw new IllegalStateException("Games.API was not added to this client");
    }

    public static final class Leaderboards {
        public static final Map<String, Long> scores = new LinkedHashMap<>();

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            check(client);
            // Keeps the last score given; a real leaderboard keeps only the better one.
            scores.put(leaderboardId, score);
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            check(client);
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", leaderboardId);
        }
    }

    public static final class Achievements {
        public static final List<String> unlocked = new ArrayList<>();

        public static void unlock(GoogleApiClient client, String achievementId) {
            check(client);
            unlocked.add(achievementId);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            check(client);
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }
}
