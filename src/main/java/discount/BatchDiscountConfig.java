package discount;

// P3SKEL
public class BatchDiscountConfig {
    public Object instance;
}
