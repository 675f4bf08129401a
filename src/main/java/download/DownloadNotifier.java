/*
 * openReader has an empty body, so calling it opens nothing and changes no state.
 */
package download;

import android.app.Activity;
import com.qq.reader.qurl.JumpActivityParameter;

public class DownloadNotifier {
    public static void openReader(Activity activity, String string1, int value2, int value3, JumpActivityParameter jumpActivityParameter, boolean value5, Object object6) {}
}
