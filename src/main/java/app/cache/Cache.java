/*
 * Declares the key-value cache contract of get, put, remove and a key listing.
 */
package app.cache;

import java.util.Collection;

@Deprecated
public interface Cache<K, V> {

	V get(K key);

	boolean put(K key, V value);

	void remove(K key);

	Collection<K> keys();
}
