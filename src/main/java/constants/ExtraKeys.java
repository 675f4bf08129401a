package constants;

import com.qq.reader.core.config.AppConstant;

/**
 * Where the entries taken out of an archive are written.
 */
public class ExtraKeys {
    public static String extractRoot = AppConstant.ROOT_PATH + "extract";
}
