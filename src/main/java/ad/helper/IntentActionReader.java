/*
 * Returns an Intent's "action_type_key" int extra, or -1 for a null intent or absent extra.
 */
package ad.helper;

import android.content.Intent;

public class IntentActionReader {
    public static int getActionType(Intent intent) {
        int actionType = -1;
        if (intent != null) {
            actionType = intent.getIntExtra("action_type_key", -1);
        }
        return actionType;
    }


}
