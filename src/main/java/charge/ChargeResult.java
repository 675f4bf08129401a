/*
 * Plain holder of a charge's outcome in eight public fields, each also read by a getter. There are
 * no setters, so whoever builds it assigns the fields directly; unset ints stay 0 and message
 * stays null.
 */
package charge;

public class ChargeResult {
    public int balance;
    public int bookId;
    public int errorCode;
    public String message;
    public int orderId;
    public int payAmount;
    public int resultCode;
    public int type;
    public int getBalance() {
        return balance;
    }
    public int getBookId() {
        return bookId;
    }
    public int getErrorCode() {
        return errorCode;
    }
    public String getMessage() {
        return message;
    }
    public int getOrderId() {
        return orderId;
    }
    public int getPayAmount() {
        return payAmount;
    }
    public int getResultCode() {
        return resultCode;
    }
    public int getType() {
        return type;
    }
}
