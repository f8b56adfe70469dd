// Stand-in for the Swarm SDK's achievements, which no registry serves: no player is signed in,
// so nothing is unlocked.
package com.swarmconnect;

import java.util.Date;

public class SwarmAchievement {

	public interface AchievementUnlockedCB {
		void achievementUnlocked(boolean result, Date unlockDate);
	}

	/**
	 * Ignores the achievement ID and answers at once on the caller's thread, always with false and
	 * a null date.
	 */
	public static void isUnlocked(int achievementId, AchievementUnlockedCB callback) {
		callback.achievementUnlocked(false, null);
	}
}
