package chapterad;

/** The ad a text page carries: its ad type, the ad position it is asked from, and the style the loaded ad came in. */
public class ChapterAd {
    public int adType;
    public long positionId;
    public int styleId;

    public int getAdType() {
        return adType;
    }

    public long getPositionId() {
        return positionId;
    }

    public void setStyleId(int value) {
        this.styleId = value;
    }
}
