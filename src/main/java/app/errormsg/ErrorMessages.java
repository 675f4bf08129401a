/*
 * Maps numeric error codes to localized message texts through string resources.
 */
package app.errormsg;

import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.talmero.R;

public final class ErrorMessages {

    /**
     * Returns the localized message for the given error code, or null for an unknown code.
     */
    public static String getErrorMessage(int msgCode) {
        // Only codes 1001 through 1010 have a message. Each is read from resources at call time,
        // so it follows the current locale.
        switch (msgCode) {
            case 1001:
                return CommonUtility.getStringById(R.string.error_message_1001);
            case 1002:
                return CommonUtility.getStringById(R.string.error_message_1002);
            case 1003:
                return CommonUtility.getStringById(R.string.error_message_1003);
            case 1004:
                return CommonUtility.getStringById(R.string.error_message_1004);
            case 1005:
                return CommonUtility.getStringById(R.string.error_message_1005);
            case 1006:
				return CommonUtility.getStringById(R.string.error_message_1006);
            case 1007:
                return CommonUtility.getStringById(R.string.error_message_1007);
            case 1008:
                return CommonUtility.getStringById(R.string.error_message_1008);
            case 1009:
				return CommonUtility.getStringById(R.string.error_message_1009);
            case 1010:
                return CommonUtility.getStringById(R.string.error_message_1010);
            default:
        }
        return null;
    }
}
