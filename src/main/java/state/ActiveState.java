package state;

/**
 * Whether a page of the app is showing; the application clears it when its last activity stops.
 */
public final class ActiveState {

    private static volatile boolean active;

    private ActiveState() {
    }

    public static void setActive(boolean value) {
        active = value;
    }
}
