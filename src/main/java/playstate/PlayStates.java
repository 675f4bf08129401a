package playstate;

/**
 * Reads the player states of QQPlayerService: 0 playing, 1 paused, 2 released, 3 idle (nothing
 * loaded, or a chapter refused or failed), 4 preparing, 5 authorizing, 6 stopped.
 */
public class PlayStates {

    public static boolean isPlaying(int state) {
        return state == 0;
    }

    public static boolean isLoading(int state) {
        return state == 4 || state == 5;
    }

    /** Not playing and not on the way to it: the page offers to play. */
    public static boolean isPaused(int state) {
        return state == 1 || state == 2 || state == 3 || state == 6;
    }
}
