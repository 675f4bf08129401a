/*
 * Collects the fields of one statistics event as string pairs through chainable setters. Each
 * setter stores its value under a fixed key through put, which skips null and turns any other
 * object into text with String.valueOf. Leaving a field out is done by passing null. getValues
 * hands out the map in insertion order, and getEventName prefers the event name over the event id.
 */
package eventdata;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values of one click statistic: which event, on what (id, title, type, chapter), in which
 * column, channel, category and area of which page, and where the user came from.
 */
public class ChannelEventData {

    /**
     * A LinkedHashMap keeps keys in the order they were first set. Setting a key again replaces
     * its value but keeps its first position.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    /**
     * Null leaves any earlier value under the key in place rather than removing it; for example,
     * setId(5) then setId(null) still holds "5".
     */
    private ChannelEventData put(String key, Object value) {
        if (value != null) {
            values.put(key, String.valueOf(value));
        }
        return this;
    }

    public ChannelEventData setEventName(String eventName) {
        return put("eventName", eventName);
    }

    public ChannelEventData setEventId(String eventId) {
        return put("eventId", eventId);
    }

    public ChannelEventData setId(Object id) {
        return put("id", id);
    }

    public ChannelEventData setItemId(Object itemId) {
        return put("itemId", itemId);
    }

    public ChannelEventData setItemName(String itemName) {
        return put("itemName", itemName);
    }

    public ChannelEventData setTitle(String title) {
        return put("title", title);
    }

    public ChannelEventData setType(Object type) {
        return put("type", type);
    }

    public ChannelEventData setChapterId(Object chapterId) {
        return put("chapterId", chapterId);
    }

    public ChannelEventData setColumnId(String columnId) {
        return put("columnId", columnId);
    }

    public ChannelEventData setChannelId(Object channelId) {
        return put("channelId", channelId);
    }

    public ChannelEventData setCategory(Object category) {
        return put("category", category);
    }

    public ChannelEventData setPageType(Object pageType) {
        return put("pageType", pageType);
    }

    public ChannelEventData setArea(String area) {
        return put("area", area);
    }

    public ChannelEventData setOrigin(String origin) {
        return put("origin", origin);
    }

    public ChannelEventData setSource(String source) {
        return put("source", source);
    }

    public String getEventName() {
        String name = values.get("eventName");
        // Falls back to eventId when no eventName was set, and returns null if neither was.
        return name != null ? name : values.get("eventId");
    }

    public Map<String, String> getValues() {
        // Returns the map itself, so entries the caller changes show up in this object.
        return values;
    }
}
