package com.qq.reader.module.readpage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the reader when the book core has the book's first page ready, or could not open it.
 */
public class BookLoadNotifier {

    public interface Listener {
        void onBookLoaded();

        void onBookLoadFailed();
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Takes the listeners of the notifier of the book core this one's core replaces. */
    public void addListeners(BookLoadNotifier from) {
        listeners.addAll(from.listeners);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyLoaded() {
        for (Listener listener : listeners) {
            listener.onBookLoaded();
        }
    }

    public void notifyFailed() {
        for (Listener listener : listeners) {
            listener.onBookLoadFailed();
        }
    }
}
