package ads;

public class AdCoverView {
    public int adCoverViewBgColor;
    public int setAdCoverViewBgColor(int value) {
        return adCoverViewBgColor;
    }
}
