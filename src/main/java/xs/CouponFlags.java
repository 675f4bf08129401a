package xs;

public class CouponFlags {
    public boolean imageClickable;
    public String tipText;
    public Object uri;
    public boolean isImageClickable() {
        return imageClickable;
    }
}
