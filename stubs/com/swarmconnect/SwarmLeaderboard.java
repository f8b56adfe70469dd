// Stand-in for the Swarm SDK's leaderboards, which no registry serves: scores are logged and
// sent nowhere.
package com.swarmconnect;

import android.util.Log;

public class SwarmLeaderboard {

	public static void submitScore(int leaderboardId, float score) {
		Log.i("SwarmLeaderboard", "score " + score + " for leaderboard " + leaderboardId);
	}

	public void submitScore(float score) {
		Log.i("SwarmLeaderboard", "score " + score);
	}
}
