package charge;

import android.app.Activity;

import com.qq.reader.common.monitor.RdmServiceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stat events of charging (topping up coins) from a buy dialog: the user chose to charge, and the
 * charge page opened for what the purchase still needs.
 */
public class ChargeStat {

    public static void statChargeEnter(Activity activity) {
        Map<String, String> values = new HashMap<>();
        values.put("page", activity.getClass().getSimpleName());
        RdmServiceHelper.stat("event_charge_enter", values);
    }

    public static void statEnterChargePage(Activity activity, String from, int amount, int sourceType, long bookId) {
        Map<String, String> values = new HashMap<>();
        values.put("page", activity.getClass().getSimpleName());
        values.put("from", from);
        values.put("amount", String.valueOf(amount));
        values.put("source", String.valueOf(sourceType));
        values.put("bid", String.valueOf(bookId));
        RdmServiceHelper.stat("event_charge_page", values);
    }
}
