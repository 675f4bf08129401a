package discount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The discount for buying many chapters of a book at once: tiers of "from threshold chapters on,
 * pay percent of the price", how many chapters the reader has not bought yet and the line that
 * advertises the offer.
 */
public class BatchBuyDiscountInfo {

    public static class DiscountItem {
        public int threshold;
        public int percent;
    }

    public final List<DiscountItem> items = new ArrayList<>();
    public int unPayCidNum;
    public String commonDesc = "";

    /**
     * {"unPayCidNum", "commonDesc", "discounts": [{"count", "discount"}]}
     */
    public static BatchBuyDiscountInfo parse(JSONObject json) {
        BatchBuyDiscountInfo info = new BatchBuyDiscountInfo();
        info.unPayCidNum = json.optInt("unPayCidNum");
        info.commonDesc = json.optString("commonDesc", "");
        JSONArray discounts = json.optJSONArray("discounts");
        if (discounts != null) {
            for (int i = 0; i < discounts.length(); i++) {
                JSONObject tier = discounts.optJSONObject(i);
                if (tier == null) {
                    continue;
                }
                DiscountItem item = new DiscountItem();
                item.threshold = tier.optInt("count");
                item.percent = tier.optInt("discount", 100);
                info.items.add(item);
            }
        }
        return info;
    }
}
