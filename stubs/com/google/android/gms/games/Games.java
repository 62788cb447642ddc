// Stand-in for Google Play Games services: the games service is not rebuilt. Leaderboards keep
// each board's best score and achievements the unlocked ids, per client; their screens are
// intents that carry them.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class Games {

	public static final String API = "games";
	public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

	public static final class Leaderboards {

		private static final Map<GoogleApiClient, HashMap<String, Long>> scores = new WeakHashMap<GoogleApiClient, HashMap<String, Long>>();

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score)
		{
			HashMap<String, Long> boards = boardsOf(client);
			Long best = boards.get(leaderboardId);
			// Only a higher score replaces the stored one, so every board acts as higher-is-better
			// and lives in memory; real Play Games leaderboards can rank lower scores first, and
			// submissions go to the server.
			if (best == null || score > best)
				boards.put(leaderboardId, score);
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client)
		{
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS").putExtra("scores", boardsOf(client));
		}

		private static HashMap<String, Long> boardsOf(GoogleApiClient client)
		{
			if (!scores.containsKey(client))
				scores.put(client, new HashMap<String, Long>());
			return scores.get(client);
		}
	}

	public static final class Achievements {

		private static final Map<GoogleApiClient, ArrayList<String>> unlocked = new WeakHashMap<GoogleApiClient, ArrayList<String>>();

		public static void unlockImmediate(GoogleApiClient client, String achievementId)
		{
			ArrayList<String> ids = unlockedOf(client);
			if (!ids.contains(achievementId))
				ids.add(achievementId);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client)
		{
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS").putStringArrayListExtra("unlocked", unlockedOf(client));
		}

		private static ArrayList<String> unlockedOf(GoogleApiClient client)
		{
			if (!unlocked.containsKey(client))
				unlocked.put(client, new ArrayList<String>());
			return unlocked.get(client);
		}
	}
}
