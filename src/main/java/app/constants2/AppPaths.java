package app.constants2;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;

/**
 * 全局路径与字体名常量。
 */
public class AppPaths {

    /** 文字样式目录（PlugIn/TxtStyle）。 */
    public static final String txtStyleDir =
            BaseApplication.getInstance().getExternalFilesDir(null) + "/PlugIn/TxtStyle/";

    /** 插件根目录（PlugIn/）。 */
    public static final String plugInDir = AppConstant.ROOT_PATH + "PlugIn/";

    /**
     * 内置字体名。
     */
    public static final String[] fontNames = new String[]{"siyuansong", "din_bold"};
}
