package speaker;

/**
 * Loads an engine's extra speakers; the answer comes through the callback.
 */
public interface DataLoader<T extends Speaker> {

    void load(ResourceId id, LoadCallback callback);
}
