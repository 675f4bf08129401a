/*
 * One top-up option read from a JSON object: its coin amount, type, product type (taken from the
 * style key), display type and gifts. It also has a selected flag that starts as the JSON's
 * default value and can be changed later by setSelected. Missing keys give 0, an empty string or
 * false.
 */
package chargemodel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值档位：书币数（amount，100 书币 = 1 元）、档位类型（1 为特定面额档位，只能用对应面额的券）、
 * 下单用的商品样式、展示样式、赠送，以及当前是否选中。
 */
public class ChargeOption {

    private final int amount;
    private final int type;
    private final String productType;
    private final int displayType;
    private final List<ChargeGift> gifts = new ArrayList<>();
    private boolean selected;

    public ChargeOption(JSONObject json) {
        amount = json.optInt("amount");
        type = json.optInt("type");
        productType = json.optString("style");
        displayType = json.optInt("displayType");
        // Starts from the server's default flag; ChargeOptionAdapter.initData may overwrite it.
        selected = json.optBoolean("default");
        JSONArray array = json.optJSONArray("gifts");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject gift = array.optJSONObject(i);
                // Entries of the gifts array that are not objects are skipped, so gifts may hold
                // fewer items than the array.
                if (gift != null) {
                    gifts.add(new ChargeGift(gift));
                }
            }
        }
    }

    public int getAmount() {
        return amount;
    }

    public int getType() {
        return type;
    }

    public String getProductType() {
        return productType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public List<ChargeGift> getGifts() {
        return gifts;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
