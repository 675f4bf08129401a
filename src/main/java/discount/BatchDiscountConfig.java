package discount;

public class BatchDiscountConfig {
    public static Object instance;
}
