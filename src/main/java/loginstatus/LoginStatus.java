package loginstatus;

/**
 * The result of the last login attempt, set by the application's login callback.
 */
public final class LoginStatus {

    public static final int NONE = 0;
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;

    public static volatile int current = NONE;

    private LoginStatus() {
    }
}
