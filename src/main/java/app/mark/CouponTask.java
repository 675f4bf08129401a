package app.mark;

// P3SKEL
public class CouponTask {
    public Object check;
    public Object bookBuyInfo;
    public String bookInfo;
    public Object request;
    public Object reset;
    public Object check() {
        return check;
    }
    public Object getBookBuyInfo() {
        return bookBuyInfo;
    }
    public String getBookInfo() {
        return bookInfo;
    }
    public Object request( ) {
        return request;
    }
    public Object reset() {
        return reset;
    }
}
