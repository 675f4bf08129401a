/*
 * Looks up a string resource by its id through the shared application instance.
 */
package audioutil;

import com.qq.reader.core.BaseApplication;

public class ResourceHelper {

    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }
}
