/*
 * Divides two longs as BigDecimals to a given number of decimal places and returns the result as a
 * float.
 */
package app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class RatioUtils {


    public static float ratio(long numerator, long denominator , int scale) {
        boolean b = scale>=0;
        if(!b){
            throw new IllegalArgumentException("scale cannot < 0");
        }
        BigDecimal numbig = new BigDecimal(String.valueOf(numerator));
        BigDecimal denombig = new BigDecimal(String.valueOf(denominator));

        // Ties round toward zero, so ratio(1, 8, 2) gives 0.12. A zero denominator throws
        // ArithmeticException.
        return numbig.divide(denombig, scale, RoundingMode.HALF_DOWN).floatValue();
    }
}
