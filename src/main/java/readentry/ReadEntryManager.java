package readentry;

// P3SKEL
public class ReadEntryManager {
    public Object onChapterRefresh;
    public Object onChargeSuccess;
    public Object onCouponEntry;
    public Object onChapterRefresh() {
        return onChapterRefresh;
    }
    public Object onChargeSuccess() {
        return onChargeSuccess;
    }
    public Object onCouponEntry(String string0, String string1) {
        return onCouponEntry;
    }
}
