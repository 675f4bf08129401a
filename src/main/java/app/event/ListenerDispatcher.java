/*
 * Keeps one lazily created dispatcher and a shared static listener list. It forwards integer
 * events to the listeners on the caller's thread.
 */
package app.event;

import java.util.ArrayList;
import java.util.List;

public class ListenerDispatcher {

    public static volatile ListenerDispatcher instance;

    public static final List<Listener> listeners = new ArrayList<Listener>();

    /**
     * The volatile field lets the unlocked first check see a fully built instance, and the lock
     * ensures only one is created.
     */
    public static ListenerDispatcher getInstance() {
        if (instance == null) {
            synchronized (ListenerDispatcher.class) {
                if (instance == null) {
                    instance = new ListenerDispatcher();
                }
            }
        }

        return instance;
    }



    /**
     * Visits listeners in list order and skips null entries.
     */
    public void dispatchEvent(int event) {
        for (Listener l : listeners) {
            if (l == null) {
                continue;
            }

            l.onEvent(event);
        }
    }




    public static interface Listener {

        public void onEvent(int event);
    }

}
