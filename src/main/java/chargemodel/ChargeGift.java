/*
 * Gift of one top-up option: the bonus count read from JSON, 0 when absent.
 */
package chargemodel;

import org.json.JSONObject;

/**
 * 充值档位附带的赠送：额外赠送的书券数。
 */
public class ChargeGift {

    private final int bonus;

    public ChargeGift(JSONObject json) {
        bonus = json.optInt("bonus");
    }

    public int getBonus() {
        return bonus;
    }
}
