/*
 * Implements both SharedPreferences and its Editor on top of an MMKV instance, so edit returns the
 * same object. Every put records the value's type through MMKVHelper under key@name, and getAll
 * reads that record back to pick the typed getter. Puts and removes also note the key in
 * pendingChanges; apply and commit then notify the registered listeners of those keys and reset
 * the record. migrateFrom copies an existing SharedPreferences store into MMKV along with type
 * records.
 */
package app.storage2;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.qq.reader.common.mmkvproxy.MMKVType;
import com.tencent.mmkv.MMKV;
import com.tencent.util.WeakReferenceHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.WeakHashMap;

public class MMKVSharedPreferences implements SharedPreferences, SharedPreferences.Editor {
    /**
     * Placeholder value that lets the WeakHashMap serve as a set of listeners.
     */
    public static final Object PRESENT = new Object();
    public final String name;
    /**
     * Holds listeners weakly, so a listener with no other strong reference can vanish without
     * being unregistered; access is guarded by lock.
     */
    public final WeakHashMap<OnSharedPreferenceChangeListener, Object> listeners = new WeakHashMap<>();
    public final Object lock = new Object();
    /**
     * Keys changed since the last apply or commit, each with its new value; a removed key maps to
     * this object. Only the keys are used when notifying.
     */
    public final Map<String, Object> pendingChanges = new HashMap<>();
    public WeakReferenceHandler mainHandler = new WeakReferenceHandler(Looper.getMainLooper(), null);
    public MMKV mmkv;
    /**
     * Set by clear and reset after each apply or commit; it tells notifyListeners to send the
     * clear notification.
     */
    public boolean cleared = false;

    public MMKVSharedPreferences(String filename, int mode) {
        name = filename;
        // The filename also serves as the scope for type records, so two instances opened with the
        // same filename share them.
        mmkv = MMKV.mmkvWithID(filename, mode);
    }

    /**
     * Async
     */
    @Override
    public void apply() {
        mmkv.apply();
        // Listeners are notified before pendingChanges and cleared are reset, because
        // notifyListeners reads both while building its snapshot.
        notifyListeners();
        pendingChanges.clear();
        cleared = false;
    }

    /**
     * Get value by store key and type
     *
     * @param key  : key of value
     * @param type : type of value
     * @return : value
     */
    public final Object getTypedValue(String key, String type) {
        // Returns null for a missing key or type. getAll passes an empty type for keys that have
        // no type record, so those keys are dropped.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(type)) {
            return null;
        }
        // The defaults below matter only if the key is absent, and getAll checks contains before
        // calling.
        MMKVType mmkvType = MMKVType.parse(type);
        switch (mmkvType) {
            case TYPE_BOOLEAN:
                return getBoolean(key, false);
            case TYPE_INT:
                return getInt(key, 0);
            case TYPE_LONG:
                return getLong(key, 0);
            case TYPE_FLOAT:
                return getFloat(key, 0);
            case TYPE_STRING:
                return getString(key, "");
            case TYPE_MUTABLE_SET:
                return getStringSet(key, new HashSet<>());
            default:
                Log.i("MMKVProxy", "unknown type: " + type);
                return null;
        }
    }

    /**
     * Migrate SharedPreferences data to MMKV
     *
     * @param sp SharedPreferences
     * @return number of entries read from the SharedPreferences
     */
    public int migrateFrom(SharedPreferences sp) {
        int count = 0;
        Map<String, ?> kvs = sp.getAll();
        // The count is the map's size, so entries skipped below for a null key or value, or for an
        // unsupported type, are still counted.
        if (kvs != null && kvs.size() > 0) {
            count = kvs.size();
            Iterator iterator = kvs.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, Object> entry = (Entry<String, Object>) iterator.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                if (key == null || value == null) {
                    continue;
                }
                if (value instanceof Boolean) {
                    // Each branch writes the type record before the value, as the put methods do,
                    // so getAll can read the migrated entry back with its type.
                    MMKVHelper.putStringWithScope(key, name, MMKVType.TYPE_BOOLEAN.getFlag());
                    mmkv.encode(key, (boolean) value);
                } else if (value instanceof Integer) {
                    MMKVHelper.putStringWithScope(key, name, MMKVType.TYPE_INT.getFlag());
                    mmkv.encode(key, (int) value);
                } else if (value instanceof Long) {
                    MMKVHelper.putStringWithScope(key, name, MMKVType.TYPE_LONG.getFlag());
                    mmkv.encode(key, (long) value);
                } else if (value instanceof Float) {
                    MMKVHelper.putStringWithScope(key, name, MMKVType.TYPE_FLOAT.getFlag());
                    mmkv.encode(key, (float) value);
                } else if (value instanceof String) {
                    MMKVHelper.putStringWithScope(key, name, MMKVType.TYPE_STRING.getFlag());
                    mmkv.encode(key, (String) value);
                } else if (value instanceof Set) {
                    MMKVHelper.putStringWithScope(key, name, MMKVType.TYPE_MUTABLE_SET.getFlag());
                    mmkv.encode(key, (Set<String>) value);
                } else {
                    Log.i("MMKVProxy", "unknown type: " + value.getClass());
                }
            }
        }
        return count;
    }

    // Delegate

    @Override
    public SharedPreferences.Editor clear() {
        // Only flags the clear for the next notification. pendingChanges is kept, so keys put
        // earlier in the same edit are still reported.
        cleared = true;
        return mmkv.clear();
    }

    @Override
    public boolean commit() {
        // Returns MMKV's commit result, and listeners are notified whatever that result is.
        boolean result = mmkv.commit();
        notifyListeners();
        pendingChanges.clear();
        cleared = false;
        return result;
    }

    /**
     * Notify changed keys to listeners
     */
    public final void notifyListeners() {
        // With no listeners nothing is built or posted, but the caller still resets
        // pendingChanges.
        boolean changed = listeners.size() > 0;
        if (!changed) {
            return;
        }
        // Keys are copied now because pendingChanges is cleared right after this method returns,
        // before any posted notifier runs.
        final List<String> keysModified = new ArrayList<>();
        for (Entry<String, Object> entry : pendingChanges.entrySet()) {
            String k = entry.getKey();
            keysModified.add(k);
        }
        final Set<OnSharedPreferenceChangeListener> listeners;
        synchronized (lock) {
            // The snapshot is taken under the lock, so register or unregister calls made during
            // delivery don't change this round.
            listeners = new HashSet<>(this.listeners.keySet());
        }
        final boolean wasCleared = cleared;
        Runnable notifier = new Runnable() {
            @Override
            public void run() {
                // A null key signals a clear. It is sent first, and only on SDK level R and above.
                if (wasCleared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    for (OnSharedPreferenceChangeListener listener : listeners) {
                        if (listener != null) {
                            listener.onSharedPreferenceChanged(MMKVSharedPreferences.this, null);
                        }
                    }
                }
                // Each key reaches each listener once. The list follows HashMap iteration order
                // walked backwards, so listeners get no particular key order.
                for (int i = keysModified.size() - 1; i >= 0; i--) {
                    String key = keysModified.get(i);
                    for (OnSharedPreferenceChangeListener listener : listeners) {
                        if (listener != null) {
                            listener.onSharedPreferenceChanged(MMKVSharedPreferences.this, key);
                        }
                    }
                }
            }
        };
        // On the main thread listeners run synchronously, inside apply or commit.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifier.run();
        } else {
            // Off the main thread the notification is reposted to the main looper. It uses the
            // keys and clear state captured above.
            Handler handler = mainHandler;
            // Without a handler the notification is dropped.
            if (handler == null) {
                return;
            }
            handler.post(notifier);
        }
    }

    @Override
    public Map<String, ?> getAll() {
        Map<String, Object> map = new HashMap<>();
        // A store with no keys yields an empty map.
        if (mmkv.allKeys() == null) {
            return map;
        }
        Set<String> keys = new HashSet<>(Arrays.asList(mmkv.allKeys()));
        for (String key : keys) {
            if (mmkv.contains(key)) {
                // The type record picks the getter, so a value written through this class comes
                // back with its original Java type; a key with no record is left out.
                Object value = getTypedValue(key, MMKVHelper.getStringWithScope(key, name, ""));
                if (value != null) {
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        // As in every put, the type record is written at once, before apply or commit, and neither
        // remove nor clear undoes it.
        MMKVHelper.putStringWithScope(key, name, MMKVType.TYPE_BOOLEAN.getFlag());
        pendingChanges.put(key, value);
        return mmkv.putBoolean(key, value);
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        MMKVHelper.putStringWithScope(key, name, MMKVType.TYPE_FLOAT.getFlag());
        pendingChanges.put(key, value);
        return mmkv.putFloat(key, value);
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        MMKVHelper.putStringWithScope(key, name, MMKVType.TYPE_INT.getFlag());
        pendingChanges.put(key, value);
        return mmkv.putInt(key, value);
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        MMKVHelper.putStringWithScope(key, name, MMKVType.TYPE_LONG.getFlag());
        pendingChanges.put(key, value);
        return mmkv.putLong(key, value);
    }

    @Override
    public SharedPreferences.Editor putString(String key, @Nullable String value) {
        MMKVHelper.putStringWithScope(key, name, MMKVType.TYPE_STRING.getFlag());
        pendingChanges.put(key, value);
        return mmkv.putString(key, value);
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, @Nullable Set<String> values) {
        MMKVHelper.putStringWithScope(key, name, MMKVType.TYPE_MUTABLE_SET.getFlag());
        // A copy is stored so later changes to the caller's set don't alter the recorded change.
        pendingChanges.put(key, values == null ? null : new HashSet<>(values));
        return mmkv.putStringSet(key, values);
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        synchronized (lock) {
            listeners.put(listener, PRESENT);
        }
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        SharedPreferences.Editor editor = mmkv.remove(key);
        // This object stands in as the value for a removed key; only the key matters for
        // notification.
        pendingChanges.put(key, this);
        return editor;
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    @Override
    public boolean contains(String key) {
        return mmkv.contains(key);
    }

    @Override
    public SharedPreferences.Editor edit() {
        // The editor and the preferences are the same instance, so they share pendingChanges and
        // cleared.
        return this;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        // Getters read straight from MMKV and never consult pendingChanges.
        return mmkv.getBoolean(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return mmkv.getFloat(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        return mmkv.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return mmkv.getLong(key, defValue);
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        return mmkv.getString(key, defValue);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return mmkv.getStringSet(key, defValues);
    }
}
