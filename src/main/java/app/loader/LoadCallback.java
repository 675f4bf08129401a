package app.loader;

import java.util.List;

/**
 * Gets the items a DataLoader loaded.
 */
public interface LoadCallback<T> {

    void onLoaded(List<T> items);
}
