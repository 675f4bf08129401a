package payconfig;

// P3SKEL
public class PayConfig {
    public static Object INSTANCE;
}
