package readonline;

// P3SKEL
public class AutoPayConfig {
    public boolean enabled;
}
