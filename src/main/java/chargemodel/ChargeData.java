/*
 * Base of the top-up page data, holding the tip that ChargeInfo.parse fills.
 */
package chargemodel;

/**
 * 充值页数据的公共部分：提示文案。
 */
public class ChargeData {

    protected ChargeTip tip;

    public ChargeTip getTip() {
        return tip;
    }
}
