package dialog;

import com.qq.reader.privacy.PrivacyConfig;

/**
 * The network-permission query dialog is in use until the user has answered it once.
 */
public class QueryDialogSwitch {
    public static boolean isEnabled() {
        return !PrivacyConfig.isNetPermissionDialogChecked();
    }
}
