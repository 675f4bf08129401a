package util;

import android.widget.LinearLayout;

import java.util.Map;

// P10SKEL
public class AdContentProvider {

    /**
     * What a page that asked for an ad hears back: the ad loaded (its layout, or null when none
     * came), the ad was shown, and the parameters its reports go with. A page overrides the ones
     * it needs.
     */
    public interface ReportParams {

        /** The ad of the position loaded into adLayout (null: none); styleId is its style. */
        default void onAdLoaded(long positionId, boolean isBidding, boolean fromCache, LinearLayout adLayout, int styleId) {
        }

        /** The ad of the position was shown; type is its style (or the chapter it showed at). */
        default void onAdShown(long positionId, int type) {
        }

        /** Adds the page's own parameters to the ones the ad's reports go with. */
        default void fillReportParams(Map<String, String> params) {
        }
    }
}
