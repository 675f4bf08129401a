package pushstate;

/**
 * Whether the push token may be uploaded: only once registration succeeded, and not while the
 * current environment mode is the one uploads skip.
 */
public class PushTokenState {
    public static volatile boolean registered;
    public static int currentMode;
    /** The mode in which no token is uploaded (-1: none). */
    public static int skipMode = -1;
}
