package network;

import okhttp3.EventListener;

/**
 * Gives each network call its own listener (used to time the phases of a call).
 */
public interface EventListenerProvider {

    EventListener createEventListener();
}
