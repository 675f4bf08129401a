package app.loader;

/**
 * Loads the items named by an id; the answer comes through the callback.
 */
public interface DataLoader<T> {

    void load(ResourceId id, LoadCallback<T> callback);
}
