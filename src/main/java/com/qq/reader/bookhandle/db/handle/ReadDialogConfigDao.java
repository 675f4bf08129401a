/*
 * Keeps each guide-dialog config as a JSON string in the read_dialog_config preferences, keyed by
 * book id, book type and dialog type. updateConfig writes an item, and insertConfig also records
 * the most recent key for the book. hasConfig and getConfigByBookId read the entry back. Every
 * method is synchronized on the one eagerly built instance.
 */
package com.qq.reader.bookhandle.db.handle;

import com.qq.reader.bookhandle.db.handle.model.ReadDialogConfigItem;
import com.qq.reader.core.utils.PreferenceHelper;

import org.json.JSONObject;

/**
 * How often the reader's guide dialogs (pay, VIP) may show for a book and how often they did
 * today: one stored row per book, book type and dialog type.
 */
public class ReadDialogConfigDao {

    private static final String PREFS = "read_dialog_config";
    private static final ReadDialogConfigDao INSTANCE = new ReadDialogConfigDao();

    public static ReadDialogConfigDao getInstance() {
        return INSTANCE;
    }

    private static String key(String bookId, int bookType, int dialogType) {
        // Example: key("123", 1, 2) gives "123_1_2". A null bookId gives a key starting with
        // "null_".
        return bookId + "_" + bookType + "_" + dialogType;
    }

    public synchronized boolean hasConfig(String bookId, int bookType, int dialogType) {
        // A stored empty string counts as no config, the same as a missing key.
        return !PreferenceHelper.getString(PREFS, key(bookId, bookType, dialogType), "").isEmpty();
    }

    public synchronized void insertConfig(ReadDialogConfigItem item) {
        updateConfig(item);
        // "last_" plus the book id holds the key of the config most recently inserted for that
        // book; updateConfig alone leaves it unchanged.
        PreferenceHelper.putString(PREFS, "last_" + item.bookId, key(item.bookId, item.bookType, item.dialogType));
    }

    public synchronized void updateConfig(ReadDialogConfigItem item) {
        try {
            JSONObject json = new JSONObject();
            json.put("bookId", item.bookId);
            json.put("bookType", item.bookType);
            json.put("dialogType", item.dialogType);
            json.put("limitCount", item.limitCount);
            json.put("showCount", item.showCount);
            // A null date is stored as "", so it reads back as "", never null.
            json.put("showDate", item.showDate == null ? "" : item.showDate);
            PreferenceHelper.putString(PREFS, key(item.bookId, item.bookType, item.dialogType), json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The book's row of that book type and dialog type; null when there is none. */
    public synchronized ReadDialogConfigItem getConfigByBookId(String bookId, int bookType, int dialogType) {
        String saved = PreferenceHelper.getString(PREFS, key(bookId, bookType, dialogType), "");
        if (saved.isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(saved);
            ReadDialogConfigItem item = new ReadDialogConfigItem();
            // The opt getters give 0 or "" for any field missing from the stored JSON.
            item.setBookId(json.optString("bookId"));
            item.setBookType(json.optInt("bookType"));
            item.setDialogType(json.optInt("dialogType"));
            item.setLimitCount(json.optInt("limitCount"));
            item.setShowCount(json.optInt("showCount"));
            item.setShowDate(json.optString("showDate"));
            return item;
        } catch (Exception e) {
            // Stored text that is not valid JSON is treated the same as no config.
            return null;
        }
    }
}
