/*
 * Process-wide pay switches; providers copy autoPay onto help-pay marks.
 */
package app.bookdetail;

public class OnlinePayOption {
    public static boolean autoRead = false;
    public static boolean autoPay = false;
    public static boolean autoCoupon = false;
}
