/*
 * Converts a dp value to whole pixels with the application-wide display metrics, dropping any
 * fractional part through the int cast.
 */
package app.display;

import android.util.TypedValue;

import com.qq.reader.core.BaseApplication;

/**
 * 描述：显示相关工具类
 *
 *
 */
public class DisplayUtils {

    /** dp 值转像素值
     * @param dpValue dp
     * @return 像素值
     */
    public static int dpToPx(float dpValue){

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, BaseApplication.getInstance().getResources()
                        .getDisplayMetrics());
    }
}
