/*
 * Holds a static default path initialized from StringConstants.defaultPath.
 */
package app.config2;

import com.qq.reader.common.utils.StringConstants;

public class PathConfig {
    public static String defaultPath = StringConstants.defaultPath;
}
