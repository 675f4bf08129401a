/*
 * Reads and writes red-dot and click states in preferences. Most keys live in "SETTING", and
 * free-form red-dot values go in a separate file.
 */
package app.reddot;

import android.content.Context;

import com.qq.reader.core.utils.PreferenceHelper;

public class RedDotSettings extends PreferenceHelper {
	/**
	 * Held only in memory, not in preferences, so they reset when the process restarts.
	 */
	public static boolean redDotFlagOne;
	public static boolean redDotFlagTwo;
	public static boolean redDotFlagThree;

	public static boolean isActivityZoneClicked() {
		return PreferenceHelper
				.getBoolean("SETTING", "activity_zone_clicked",
						false);
	}

	public static long getActivityZoneTime() {
		return PreferenceHelper.getLong("SETTING",
				"activity_zone_time", 0L);
	}

	public static String getRedDotValue(Context context, String key) {
		// Values live in a separate preference file and read as null until set.
		return PreferenceHelper.getString("SP_NAME_REDDOT", key, null);
	}

	public static boolean isNewCategory() {
		// Defaults to true until setNewCategory stores a value.
		return PreferenceHelper.getBoolean("SETTING",
				"newCategory", true);
	}

	public static boolean isTodayTaskClicked() {
		return PreferenceHelper
				.getBoolean("SETTING", "today_task_clicked",
						false);
	}

	public static long getTodayTaskTime() {
		return PreferenceHelper.getLong("SETTING",
				"today_task_time", 0L);
	}

	public static boolean isMessageActivityRedDot() {
		return PreferenceHelper
				.getBoolean("SETTING",
						"message_activity_red_dot", false);
	}

	public static boolean hasVoteGiftRedDot() {
		return PreferenceHelper
				.getBoolean("SETTING",
						"vote_gift_red_dot", false);
	}

	public static void clearPushMessageTag(Context context, int tag) {
		boolean needClear = false;
		// Only tags 1 and 2 change anything, so tag 3 leaves the stored value as it is.
		if ((tag == 1) || (tag == 2)) {
			needClear = true;
		}
		if (needClear) {
			int currentTag = PreferenceHelper.getInt(
					"SETTING", "QQREADER_PUSH_MESSAGE_TAG", 0);
			// Clears just the tag's bit. A stored 3 with tag 1 becomes 2.
			currentTag = ~tag & currentTag;
			PreferenceHelper.putInt("SETTING",
					"QQREADER_PUSH_MESSAGE_TAG", currentTag);
		}
	}

	public static void setRedDotValue(Context context, String key, String value) {
		// Writes to the same separate file that getRedDotValue reads.
		PreferenceHelper.putString("SP_NAME_REDDOT", key, value);
	}

	public static void setActivityZoneClicked(boolean clicked) {
		PreferenceHelper.putBoolean("SETTING",
				"activity_zone_clicked", clicked);
	}

	public static void setActivityZoneTime(long time) {
		PreferenceHelper.putLong("SETTING",
				"activity_zone_time", time);
	}

	public static void setMessageActivityRedDot(boolean clicked) {
		PreferenceHelper.putBoolean("SETTING",
				"message_activity_red_dot", clicked);
	}

	public static void setNewCategory(boolean newCategory) {
		PreferenceHelper.putBoolean("SETTING",
				"newCategory", newCategory);
	}

	public static void setTodayTaskClicked(boolean clicked) {
		PreferenceHelper.putBoolean("SETTING",
				"today_task_clicked", clicked);
	}

	public static void setTodayTaskTime(long time) {
		PreferenceHelper.putLong("SETTING",
				"today_task_time", time);
	}

}
