/*
 * Holds the fixed list of ad position IDs that the ad cache is filled for.
 */
package app.ads;

import com.qq.reader.adv.AdIds;

public class AdPositionIds {
    // 广告位ID常量池
    public static final String[] adPositionIds = {
            "204317", "204318", AdIds.concessionPositionId, "204332", "204552", "204662", "204750"
    };
}
