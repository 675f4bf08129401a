package reddot;

import com.qq.reader.core.utils.PreferenceHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import dc.ActivityZoneItem;
import reader.callback.FlagSetCallback;

/**
 * The red dots of the activity zone and the entries around it ("ACTIVITYZONE", "TODAYMISSION",
 * "SAVE_MONEY", ...): one stored flag per key, with the time it was last set. A dot that shows also
 * shows on its parent (e.g. "DISCOVERY"). Listeners hear every change of the keys they flag.
 */
public class ActivityZoneManager {

    private static final String SP_NAME = "SP_NAME_REDDOT";

    private static final ActivityZoneManager INSTANCE = new ActivityZoneManager();

    private final List<FlagSetCallback> listeners = new CopyOnWriteArrayList<>();

    public static ActivityZoneManager getInstance() {
        return INSTANCE;
    }

    public void addListener(FlagSetCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FlagSetCallback listener) {
        listeners.remove(listener);
    }

    public boolean getFlag(String key, boolean defValue) {
        return PreferenceHelper.getBoolean(SP_NAME, key, defValue);
    }

    /**
     * Sets the dot of key at time; a dot that shows shows on parent (when given) too.
     */
    public void updateRedDot(String key, String parent, boolean show, long time) {
        PreferenceHelper.putBoolean(SP_NAME, key, show);
        PreferenceHelper.putLong(SP_NAME, key + "_time", time);
        notifyChanged(key, show);
        if (show && parent != null) {
            PreferenceHelper.putBoolean(SP_NAME, parent, true);
            notifyChanged(parent, true);
        }
    }

    private void notifyChanged(String key, boolean show) {
        for (FlagSetCallback listener : listeners) {
            if (listener.getFlaggedKeys() == null || listener.getFlaggedKeys().contains(key)) {
                listener.onFlagChanged(key, show);
            }
        }
    }

    /** The entries the server last reported, by type (ReddotHandler.checkDiscoveryReddot). */
    public final Map<String, ActivityZoneItem> zoneItems = new ConcurrentHashMap<>();

    /**
     * Keeps the entry the server reported and shows its dot (on its page too) when it was updated.
     */
    public void saveItem(String key, ActivityZoneItem item) {
        zoneItems.put(key, item);
        updateRedDot(key, item.getCategory(), item.isNeedUpdate(), item.getLastTime());
    }

    /** Hides the dot of key (its parent keeps its own). */
    public void resetRedDot(String key, String parent) {
        updateRedDot(key, parent, false, 0);
    }

    /**
     * The entry of key with its stored dot (defValue when none was stored) and the time it was set.
     */
    public ActivityZoneItem getItem(String key, boolean defValue) {
        ActivityZoneItem item = zoneItems.get(key);
        if (item == null) {
            item = new ActivityZoneItem();
            item.setType(key);
        }
        item.setFlagged(getFlag(key, defValue));
        item.setTime(PreferenceHelper.getLong(SP_NAME, key + "_time", item.getTime()));
        return item;
    }
}
