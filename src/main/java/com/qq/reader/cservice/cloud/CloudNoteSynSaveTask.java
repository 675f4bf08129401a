/*
 * Builds a login-required JSON POST that uploads book note sets to the note save URL, and parses
 * the server's answer back into records. The constructor turns the given ChapterGroup records into
 * the request body once. The framework then reads that body through getRequestContent.
 * parseNoteSaveReceiveData is static and separate from the task instance: it rebuilds one
 * ChapterGroup per returned note, now with its progress, and wraps them with the version and code
 * in a CloudSyncResult.
 */
package com.qq.reader.cservice.cloud;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.model3.ChapterGroup;

/**
 * Uploads the note sets of books to the cloud note address: {"notes":[{label, key, name,
 * pageNumber, totalPages, duration}]}. The answer holds a version, a code and, per note set, its
 * state on the cloud (progress 0 saved, 1000 the cloud holds another copy, 2000 removed there).
 */
public class CloudNoteSynSaveTask extends ReaderProtocolJSONTask {

    /**
     * Serialized once in the constructor and returned as-is, so changing the records after
     * construction does not change what is uploaded.
     */
    private final transient String body;

    public CloudNoteSynSaveTask(NetTaskListener listener, List<ChapterGroup> records) {
        super(listener);
        mUrl = StringConstants.noteSaveUrl;
        JSONArray notes = new JSONArray();
        try {
            for (ChapterGroup record : records) {
                // Null entries are dropped, so the notes array can be shorter than the list; an
                // empty or all-null list uploads {"notes":[]}.
                if (record == null) {
                    continue;
                }
                notes.put(new JSONObject().put("label", record.label).put("key", record.key).put("name", record.name)
                        .put("pageNumber", record.pageNumber).put("totalPages", record.totalPages)
                        .put("duration", record.duration));
            }
            body = new JSONObject().put("notes", notes).toString();
        } catch (JSONException e) {
            // A JSON error is rethrown unchecked, so no task is ever built with an unset body.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getRequestContent() {
        return body;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    /**
     * The upload's answer; null when it is not JSON.
     */
    public static CloudSyncResult parseNoteSaveReceiveData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            List<ChapterGroup> books = new ArrayList<>();
            JSONArray notes = json.optJSONArray("notes");
            // A missing or non-array "notes" yields an empty list rather than null; the loop
            // simply runs zero times.
            for (int i = 0; notes != null && i < notes.length(); i++) {
                JSONObject note = notes.optJSONObject(i);
                // Entries that are not JSON objects are skipped instead of failing the whole
                // answer.
                if (note == null) {
                    continue;
                }
                ChapterGroup record = new ChapterGroup();
                record.label = note.optString("label");
                record.key = note.optLong("key");
                record.name = note.optString("name");
                record.pageNumber = note.optInt("pageNumber");
                record.totalPages = note.optInt("totalPages");
                record.duration = note.optLong("duration");
                // optInt yields 0 when progress is absent, so a missing progress reads the same as
                // the saved state.
                record.progress = note.optInt("progress");
                books.add(record);
            }
            // version falls back to 0 but code to -1, so an answer without a code is not mistaken
            // for code 0.
            return new CloudSyncResult(json.optInt("version"), json.optInt("code", -1), books);
        } catch (JSONException e) {
            // The opt* reads never throw here, so null comes only from data that is not a JSON
            // object.
            return null;
        }
    }
}
