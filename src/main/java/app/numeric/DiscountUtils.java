package app.numeric;

import java.text.DecimalFormat;

/**
 * 描述：折扣相关工具类
 */
public class DiscountUtils {

    /** 是否折扣合法范围
     * 折扣范围: 1~99
     */
    public static boolean isValidPercent(int discount){
        return discount>0&&discount<100;
    }

    /**
     * 折扣取价格百分比
     * @param price 价格
     * @param percent 折扣 范围1~99
     *
     * 超出折扣范围时，直接返回原价
     */
    public static int applyPercent(int price,int percent){
        if(isValidPercent(percent)){
            // Integer division truncates: 999 at 85 gives 84915 / 100 = 849. Large prices can
            // overflow int before the divide.
            return price*percent / 100;
        }

        return price;
    }

    /**
     * 格式化折扣
     * @param percent 折扣
     * @return 例如: 84->8.4折
     */
    public static String formatDiscount(int percent){
        DecimalFormat df = new DecimalFormat("0.#");
        // A trailing zero is dropped: 80 gives 8折, 85 gives 8.5折.
        return df.format(percent / 10d) + "折";
    }

}
