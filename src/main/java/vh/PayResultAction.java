/*
 * Holds one shared, reassignable action string for payment results.
 */
package vh;

public class PayResultAction {
    public static String RESULT_ACTION = "com.qq.reader.charge.result";
}
