/*
 * Keeps byte arrays in memory under string keys and evicts by least recent use once the total byte
 * count goes past a limit. Every public operation synchronizes on the instance, so the map and the
 * running byte total stay in step.
 */
package app.cache;

import com.qq.reader.core.utils.FeatureFlags;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

public class LruByteArrayCache implements Cache<String, byte[]> {
	   /**
	    * Built in access order, so each get or put moves its key to the end and iteration starts
	    * at the least recently used entry.
	    */
	   public final LinkedHashMap<String, byte[]> map;
	    /**
	     * Static, so each construction with the flag on replaces the set for every instance; with
	     * the flag off it keeps whatever it held.
	     */
	    public static Set<SoftReference<byte[]>> softReferences;

	    public final int maxSize;

	    public LruByteArrayCache(int maxSize) {
	        if (maxSize <= 0) {
	            throw new IllegalArgumentException("maxSize <= 0");
	        }
	        this.maxSize = maxSize;
	        this.map = new LinkedHashMap<String, byte[]>(0, 0.75f, true);
	        if (FeatureFlags.isEnabled()) {
	        	softReferences = Collections.synchronizedSet(new HashSet<>());
	        }
	    }

	    /** Bytes held now; maxSize bounds it. */
	    public int size;

	    @Override
	    public final synchronized byte[] get(String key) {
	        return map.get(key);
	    }

	    /**
	     * Stores the value as the most recent entry, then drops the least recently used entries
	     * until the held bytes fit maxSize again.
	     */
	    @Override
	    public final synchronized boolean put(String key, byte[] value) {
	        byte[] previous = map.put(key, value);
	        // Replacing a key adds the new length and subtracts the old, so overwriting 4 bytes
	        // with 6 raises size by 2.
	        size += value.length;
	        if (previous != null) {
	            size -= previous.length;
	        }
	        Iterator<Map.Entry<String, byte[]>> it = map.entrySet().iterator();
	        // Eviction starts at the oldest entry. With maxSize 10 holding a(4) and b(4), putting
	        // c(5) gives 13 and evicts a, leaving 9. A value longer than maxSize empties the whole
	        // map, itself included.
	        while (size > maxSize && it.hasNext()) {
	            size -= it.next().getValue().length;
	            it.remove();
	        }
	        return true;
	    }

	    @Override
	    public final synchronized void remove(String key) {
	        byte[] previous = map.remove(key);
	        if (previous != null) {
	            size -= previous.length;
	        }
	    }

	    @Override
	    public final synchronized Collection<String> keys() {
	        // Returns a copy, so callers can iterate it outside the lock.
	        return new ArrayList<>(map.keySet());
	    }

	    @Override
	    public final synchronized String toString() {
	        return String.format("LruCache[maxSize=%d]",
	                maxSize);
	    }
}
