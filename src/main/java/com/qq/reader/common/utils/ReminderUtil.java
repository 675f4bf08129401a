/*
 * Books, finds and removes calendar reminders through the CalendarContract provider.
 * addCalendarEvent writes the page link as the last line of the event description.
 * queryCalendarEvent and deleteCalendarEvent find events again by matching that line with
 * linkPattern, so the three must agree on that format. Permission helpers and the confirm dialog
 * come before these calls. Every provider call catches its exceptions, logs them and returns null,
 * false or -1.
 */
package com.qq.reader.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.qq.reader.view.AlertDialogWrapper;
import com.tencent.mars.xlog.Log;

import java.util.TimeZone;

/**
 * The reminders a web page books in the phone's calendar (JSRemind): an event per page link
 * (the link is kept in the event's description, which finds it again), with an alarm at its start.
 */
public class ReminderUtil {
    private static final String TAG = "ReminderUtil";

    /** A reminder a page asks for. */
    public static class ReminderInfo {
        public String userId;
        public String title;
        public String content;
        public long startTime;
        public long endTime;
        public String deeplinkUrl;
        public String targetUrl;
        public String buttonText;
        /** An RRULE frequency (DAILY, WEEKLY, ...); empty for a single event. */
        public String freq;
        public int count;
        public int eventType;
    }

    public interface ReminderDialogListener {
        void onCancel();

        void onPositive();
    }

    /**
     * Both read and write are required; holding only one counts as no permission.
     */
    public static boolean hasCalendarPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the calendar; the page's request (json, callback) is made again once allowed. */
    public static void requestPermissions(Activity activity, int requestCode, String json, String callback) {
        // The outcome arrives in the activity's onRequestPermissionsResult under requestCode.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, requestCode);
    }

    /** The app's page of the system settings, where the calendar permission is given. */
    public static void openPermissionSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // The return from settings reaches onActivityResult with requestCode; the permission state
        // has to be read again there with hasCalendarPermission.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void showConfirmDialog(Activity activity, String title, String content, String confirm, String cancel,
                                         final ReminderDialogListener listener) {
        // listener must not be null, since both button handlers call it directly.
        new AlertDialogWrapper.Builder(activity)
                .setTitleText(title)
                .setMessage2(content)
                .setPositiveButtonText(confirm, (dialog, which) -> listener.onPositive())
                .setNegativeButtonText(cancel, (dialog, which) -> listener.onCancel())
                .show2();
    }

    /** The id of the event booked for the link, or null. */
    public static String queryCalendarEvent(Context context, String deeplinkUrl) {
        if (TextUtils.isEmpty(deeplinkUrl)) {
            return null;
        }
        try (Cursor c = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID}, CalendarContract.Events.DESCRIPTION + " GLOB ?",
                new String[]{linkPattern(deeplinkUrl)}, null)) {
            // Only the first matching row is used when several events carry the same link.
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (Exception e) {
            Log.e(TAG, "query: " + e);
            return null;
        }
    }

    public static boolean addCalendarEvent(Context context, ReminderInfo info) {
        // The first row the provider returns is used; without any calendar nothing is written.
        long calendarId = firstCalendar(context);
        if (calendarId < 0) {
            return false;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, info.title);
        // Example: content "Sale" and link "L" give "Sale\nL", the shape that linkPattern matches.
        event.put(CalendarContract.Events.DESCRIPTION, info.content + "\n" + info.deeplinkUrl);
        event.put(CalendarContract.Events.DTSTART, info.startTime);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        if (TextUtils.isEmpty(info.freq)) {
            // A single event ends at endTime only when that is after startTime; otherwise it has
            // zero length.
            event.put(CalendarContract.Events.DTEND, info.endTime > info.startTime ? info.endTime : info.startTime);
        } else {
            // Recurring events use DURATION instead of DTEND; start 0 and end 600000 ms give
            // "P600S", and a negative span becomes "P0S".
            event.put(CalendarContract.Events.DURATION, "P" + Math.max(0, (info.endTime - info.startTime) / 1000) + "S");
            // Example: freq "DAILY", count 5 gives "FREQ=DAILY;COUNT=5"; a count of 0 or less
            // leaves out COUNT.
            event.put(CalendarContract.Events.RRULE, "FREQ=" + info.freq + (info.count > 0 ? ";COUNT=" + info.count : ""));
        }
        try {
            Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (uri == null) {
                return false;
            }
            ContentValues reminder = new ContentValues();
            // The new event's id is the last segment of the inserted URI.
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
            // 0 minutes alerts at the event's start.
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // The result of the reminder insert is not checked; success is reported once the event
            // row exists.
            context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "add: " + e);
            return false;
        }
    }

    /** Deletes the events booked for the link; true when there was one. */
    public static boolean deleteCalendarEvent(Context context, String deeplinkUrl) {
        if (TextUtils.isEmpty(deeplinkUrl)) {
            return false;
        }
        try {
            // Every event whose description matches is deleted, not just the first.
            return context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.DESCRIPTION + " GLOB ?", new String[]{linkPattern(deeplinkUrl)}) > 0;
        } catch (Exception e) {
            Log.e(TAG, "delete: " + e);
            return false;
        }
    }

    /** Matches a description that ends with the link on its own line, as addCalendarEvent writes it. */
    private static String linkPattern(String deeplinkUrl) {
        // Example: link "a?b" gives "*\na[?]b"; putting *, ? and [ in brackets makes GLOB match
        // them literally, and the leading * matches any content before the newline.
        return "*\n" + deeplinkUrl.replaceAll("[*?\\[]", "[$0]");
    }

    private static long firstCalendar(Context context) {
        try (Cursor c = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            // -1 marks no calendar or a failed query, which addCalendarEvent tests with < 0.
            return c != null && c.moveToFirst() ? c.getLong(0) : -1;
        } catch (Exception e) {
            Log.e(TAG, "calendars: " + e);
            return -1;
        }
    }
}
