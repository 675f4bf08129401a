package playstate;

/**
 * Reads the player states of QQPlayerService: 0 playing, 1 paused, 4 preparing, 5 authorizing,
 * 6 stopped.
 */
public class PlayStates {

    public static boolean isPlaying(int state) {
        return state == 0;
    }

    public static boolean isLoading(int state) {
        return state == 4 || state == 5;
    }

    public static boolean isPaused(int state) {
        return state == 1 || state == 6;
    }
}
