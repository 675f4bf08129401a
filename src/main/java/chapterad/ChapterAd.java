package chapterad;

public class ChapterAd {
    public boolean adType;
    public long positionId;
    public int styleId;
    public boolean getAdType() {
        return adType;
    }
    public long getPositionId() {
        return positionId;
    }
    public void setStyleId(int value) {
        this.styleId = value;
    }
}
