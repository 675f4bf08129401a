package bookmark;

// P3SKEL
public class BookmarkNotifier {
    public Object reset;
    public String couponInfo;
    public Object dialogConfig;
    public Object loading;
    public Object showBatchBuy;
    public Object showFullReduction;
    public int sourceFlag;
    public Object reset() {
        return reset;
    }
}
