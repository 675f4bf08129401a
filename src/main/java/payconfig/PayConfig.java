package payconfig;

public class PayConfig {
    public static Object INSTANCE;
}
