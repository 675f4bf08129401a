package app.cache;

import com.qq.reader.core.utils.FeatureFlags;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Byte-array cache with a fixed positive size.
 */
public abstract class LruByteArrayCache implements Cache<String, byte[]> {
	   public final LinkedHashMap<String, byte[]> map;
	    public static Set<SoftReference<byte[]>> softReferences;

	    public final int maxSize;

	    public LruByteArrayCache(int maxSize) {
	        // Zero or negative sizes are rejected before any field is set.
	        if (maxSize <= 0) {
	            throw new IllegalArgumentException("maxSize <= 0");
	        }
	        this.maxSize = maxSize;
	        // Access order true: iteration runs from least to most recently accessed.
	        this.map = new LinkedHashMap<String, byte[]>(0, 0.75f, true);
	        if (FeatureFlags.isEnabled()) {
	        	// Static set, replaced by every new instance while the flag is on. Otherwise it
	        	// stays null.
	        	softReferences = Collections.synchronizedSet(new HashSet<>());
	        }
	    }

	    @Override
	    public final synchronized String toString() {
	        return String.format("LruCache[maxSize=%d]",
	                maxSize);
	    }
}
