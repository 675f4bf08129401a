/*
 * Holds a defaultName field; the static getDefaultName ignores its manager argument and always
 * returns null.
 */
package interceptor;

import com.qq.reader.module.readpage.AppDownloadAdUnlockManager;

public class ExitInterceptors {
    public String defaultName;
    public static String getDefaultName(AppDownloadAdUnlockManager appDownloadAdUnlockManager) {
        return null;
    }
}
