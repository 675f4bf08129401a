/*
 * Gathers error-report fields into one JSONObject through chained setters, each writing under its
 * own fixed key. The package-private build turns the fields into the JSON text that
 * ReportDispatcher logs.
 */
package report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One error report (a failed online chapter, a book that would not open), built field by field
 * and handed to ReportDispatcher.
 */
public class ReportBuilder {

    /**
     * Each setter writes here; setting the same key twice keeps only the later value.
     */
    private final JSONObject fields = new JSONObject();

    private ReportBuilder put(String key, Object value) {
        try {
            // Null becomes an empty string, because JSONObject.put with null removes the key
            // instead, so every field that was set appears in the output.
            fields.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            // keys are fixed strings, values are strings or numbers
        }
        return this;
    }

    public ReportBuilder setEvent(String event) {
        return put("event", event);
    }

    public ReportBuilder setPage(String page) {
        return put("page", page);
    }

    public ReportBuilder setPosition(String position) {
        return put("position", position);
    }

    public ReportBuilder setMessage(String message) {
        return put("message", message);
    }

    public ReportBuilder setException(String exception) {
        return put("exception", exception);
    }

    /**
     * Stored as a number, so it appears unquoted in the JSON, for example "time":1700.
     */
    public ReportBuilder setTime(long time) {
        return put("time", time);
    }

    public ReportBuilder setUin(String uin) {
        return put("uin", uin);
    }

    public ReportBuilder setSourceId(String sourceId) {
        return put("sourceId", sourceId);
    }

    public ReportBuilder setSessionId(String sessionId) {
        return put("sessionId", sessionId);
    }

    public ReportBuilder setBookInfo(String bookInfo) {
        return put("bookInfo", bookInfo);
    }

    public ReportBuilder setUrl(String url) {
        return put("url", url);
    }

    public ReportBuilder setExtra(String extra) {
        return put("extra", extra);
    }

    /**
     * Serializes the current fields on each call; setters called afterwards change later build
     * results.
     */
    String build() {
        return fields.toString();
    }
}
