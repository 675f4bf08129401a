/*
 * Stores audio playback times, a new-book id list, a red-point count and a server time in the
 * "SETTING" preferences, and formats times for display. The server time is read into a static
 * field when the class loads and is kept in step by setServerCurrentTime. The two formatters turn
 * a future time into a remaining-time text and a clock time.
 */
package app.config;

import android.content.Context;

import com.qq.reader.bookhandle.export.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.PreferenceHelper;

import java.util.Calendar;

public class AudioTimeSettings extends PreferenceHelper {
	public static long serverCurrentTime;

	static {
		// Runs at class load, so the application instance must already exist before any member of
		// this class is touched.
		serverCurrentTime = getServerCurrentTime(BaseApplication.Companion.getInstance());
	}

	/**
	 * Builds days, hours and minutes from the time left until millis. A gap of 1 day 1 hour 1
	 * minute gives minutes 1501, hours 25, days 1, so the text is "1" day "1" hour and the minutes
	 * are left out. A 30-minute gap gives only "30" minutes. Returns an empty text for zero or
	 * past times.
	 */
	public static String formatRemainingTime(long millis) {
		StringBuffer timeBuffer = new StringBuffer();
		long diff = millis - System.currentTimeMillis();

		if (millis == 0L || diff <= 0L) {
			return timeBuffer.toString();
		}

		int minutes = (int) (diff / 1000L) / 60;
		int remainingMinutes = minutes % 60;
		int hours = minutes / 60;
		int remainingHours = hours % 24;
		int days = hours / 24;

		if (days > 0) {
			timeBuffer.append(days);
			timeBuffer.append(
					BaseApplication.getInstance().getApplicationContext().getString(R.string.time_unit_day));
		}

		if (remainingHours > 0 || days > 0) {
			timeBuffer.append(remainingHours);
			timeBuffer.append(
					BaseApplication.getInstance().getApplicationContext().getString(R.string.time_unit_hour));
		}

		if (days < 1) {
			timeBuffer.append(remainingMinutes);
			timeBuffer.append(
					BaseApplication.getInstance().getApplicationContext().getString(R.string.time_unit_minute));
		}

		return timeBuffer.toString();
	}

	public static String formatDateTime(long millis) {
		StringBuffer result = new StringBuffer();
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(millis);
			// Reads the server time from preferences again rather than using the static field.
			long serverTime = getServerCurrentTime(BaseApplication.Companion.getInstance());

			// Adds a month/day prefix only when millis is at least one day ahead of the stored
			// server time.
			if (millis - serverTime >= 86400000L) {
				// Calendar fields 2 and 5 are MONTH, which counts from zero and so gets one added,
				// and DAY_OF_MONTH.
				int month = calendar.get(2) + 1;
				int day = calendar.get(5);
				result.append(month);
				result.append(CommonUtility.getStringById(R.string.date_unit_month));
				result.append(day);
				result.append(CommonUtility.getStringById(R.string.date_unit_day));
				result.append(" ");
			}

			calendar.get(9);

			// Fields 11 and 12 are HOUR_OF_DAY and MINUTE. Minutes below 10 are padded, so 5 minutes
			// reads ":05".
			int hour = calendar.get(11);
			int minute = calendar.get(12);
			// The hour is not padded, so 9:05 reads "9:05".
			result.append(hour);
			result.append(":");
			if (minute < 10) {
				result.append("0");
			}
			result.append(minute);
		} catch (Exception e) {
			// On an exception the method returns whatever text was built before the failure.
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * Each getter returns 0 until its matching setter has stored a value.
	 */
	public static long getOfflinePlayMillis() {
		return getLong("SETTING", "audio_offline_play_millis", 0L);
	}

	public static long getOnlinePlayMillis() {
		return getLong("SETTING", "audio_online_play_millis", 0L);
	}

	public static long getPlayMillis() {
		return getLong("SETTING", "audio_play_millis", 0L);
	}

	public static int getRedPointCount(Context context) {
		return getInt("SETTING", "NUM_OF_RED_POINT", 0);
	}

	public static void setOfflinePlayMillis(long playMillis) {
		putLong("SETTING", "audio_offline_play_millis", playMillis);
	}

	public static void setOnlinePlayMillis(long playMillis) {
		putLong("SETTING", "audio_online_play_millis", playMillis);
	}

	public static void setPlayMillis(long playMillis) {
		putLong("SETTING", "audio_play_millis", playMillis);
	}

	/**
	 * Null clears the list. Entries are "<time>_<bookId>". The other books' entries are kept and
	 * bookId's own entry moves to the end with the new time, e.g. "t1_12" plus "34" gives
	 * "t1_12,t2_34", and adding "12" again then gives "t2_34,t3_12".
	 */
	public static void addNewBookId(String bookId) {
		StringBuffer newBooks;
		String existingIds;
		if (bookId == null) {
			putString(getConfigFileName(), "BOOKIDS_NEW", "");
		} else {
			newBooks = new StringBuffer();
			existingIds = getNewBookIds();
			// The stored default is empty, and splitting an empty text yields one empty entry that
			// the length check then drops.
			if (existingIds != null) {
				for (String entry : existingIds.split(",")) {
					if (entry.length() > 0 && !entry.endsWith("_" + bookId)) {
						newBooks.append(entry).append(",");
					}
				}
			}
			newBooks.append(System.currentTimeMillis()).append("_").append(bookId);
			putString(getConfigFileName(), "BOOKIDS_NEW", newBooks.toString());
		}
	}

	public static void addRedPointCount(Context context, int points) {
		// A count of zero or less resets the stored total to 0. Otherwise it is added, so 3 stored
		// plus 2 gives 5.
		if (points <= 0) {
			putInt("SETTING", "NUM_OF_RED_POINT", 0);
		} else {
			int currentCount = getRedPointCount(context);
			putInt("SETTING", "NUM_OF_RED_POINT", currentCount + points);
		}
	}

	public static void setServerCurrentTime(Context context, long serverTime) {
		// Updates both the in-memory field and the stored preference, so later reads from either
		// agree.
		serverCurrentTime = serverTime;
		putLong(getConfigFileName(), "ServerCurrentTime", serverTime);
	}

	public static String getNewBookIds() {
		return getString(getConfigFileName(), "BOOKIDS_NEW", "");
	}

	/**
	 * Returns true until setCloudBooklistFirstUpdate stores a value.
	 */
	public static boolean isCloudBooklistFirstUpdate(Context context) {
		return getBoolean(getConfigFileName(), "cloud_booklist_new_audio_version_first_update",
				true);
	}

	public static String getConfigFileName() {
		return "SETTING";
	}

	public static long getServerCurrentTime(Context context) {
		return getLong(getConfigFileName(), "ServerCurrentTime", 0L);
	}

	public static void setCloudBooklistFirstUpdate(Context context, boolean isFirstUpdate) {
		putBoolean(getConfigFileName(), "cloud_booklist_new_audio_version_first_update",
				isFirstUpdate);
	}
}
