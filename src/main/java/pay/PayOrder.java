/*
 * A mutable record of one payment order, identified by the orderId given at construction. All
 * fields are public and are also reachable through plain getters and setters. extra starts as an
 * empty string and mode as 0; the other fields keep Java defaults (0 or null) until set. orderId
 * has no setter, but the public field can still be assigned. PayCallback hands this object back on
 * success and on failure.
 */
package pay;

public class PayOrder {
    public int timeout;
    public String extra = "";
    public String orderId;
    public int amount;
    public int type;
    public String subject;
    public String productName;
    public int status;
    public int mode = 0;


    /**
     * orderId is stored as given; null is not rejected.
     */
    public PayOrder(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }


    public String getExtra() {
        return extra;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getAmount() {
        return amount;
    }

    public String getSubject() {
        return subject;
    }

    public String getProductName() {
        return productName;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getMode() {
        return mode;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setType(int type) {
        this.type = type;
    }
}
