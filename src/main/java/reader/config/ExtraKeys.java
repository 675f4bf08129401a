package reader.config;

public class ExtraKeys {
    public static boolean debugMode;
    public static boolean debugPurchaseFlag;
    public static String debugPurchaseMonth;
}
