package payconfig;

// P3SKEL
public class PayConfig {
    public Object INSTANCE;
}
