package discount;

// P3SKEL
public class BatchDiscountConfig {
    public static Object instance;
}
