package readonline;

// P3SKEL
public class AutoPayConfig {
    public static boolean enabled;
}
