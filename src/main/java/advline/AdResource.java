package advline;

import page.BookResource;

/**
 * An ad line the page adjusters put between text lines: the ad position it shows, the line it
 * hangs after, its width, and for mid-chapter ads the page span it repeats at. The ad layer of
 * the page (ReaderPageLayerAdv) is placed at its top and loads the position.
 */
public class AdResource extends BookResource {
    private long adId;
    private int repeatSpan;

    public AdResource(String text) {
        super(text);
    }

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public int getRepeatSpan() {
        return repeatSpan;
    }

    public void setRepeatSpan(int repeatSpan) {
        this.repeatSpan = repeatSpan;
    }
}
