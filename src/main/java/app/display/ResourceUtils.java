/*
 * Reads string resources through the application instance's Resources and can fill in format
 * arguments with String.format.
 */
package app.display;

import androidx.annotation.StringRes;

import com.qq.reader.core.BaseApplication;

public class ResourceUtils {

    public static String getString5(@StringRes int id){
       return BaseApplication.getInstance().getResources().getString(id);
    }

    public static String getFormattedString(@StringRes int id, Object ... formatArgs){
        String str=BaseApplication.getInstance().getResources().getString(id);
        // String.format here formats with the default locale.
        return String.format(str,formatArgs);
    }
}
