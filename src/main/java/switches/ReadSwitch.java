package switches;

import com.qq.reader.core.utils.PreferenceHelper;

/** Reader switches the server may turn on; off until it does. */
public class ReadSwitch {
    private static final String PREFS = "read_switch";

    /** The batch-buy entry of the reader is hidden. */
    public static boolean isBatchBuyHidden() {
        return PreferenceHelper.getBoolean(PREFS, "batch_buy_hidden", false);
    }
}
