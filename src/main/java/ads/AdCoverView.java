package ads;

// P3SKEL
public class AdCoverView {
    public int adCoverViewBgColor;
    public int setAdCoverViewBgColor(int value) {
        return adCoverViewBgColor;
    }
}
