/*
 * Public fields for an ad id, a page span object and a style id, each with a getter.
 */
package pagelayer;

public class LayerConfig {
    public long adId;
    public Object pageSpan;
    public int styleId;
    public long getAdId() {
        return adId;
    }
    public Object getPageSpan() {
        return pageSpan;
    }
    public int getStyleId() {
        return styleId;
    }
}
