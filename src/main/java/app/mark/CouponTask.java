package app.mark;

import com.qq.reader.core.readertask.tasks.NetTaskListener;

// P3SKEL
public class CouponTask {
    public int check;
    public Object bookBuyInfo;
    public boolean bookInfo;
    public int check() {
        return check;
    }
    public Object getBookBuyInfo() {
        return bookBuyInfo;
    }
    public boolean getBookInfo() {
        return bookInfo;
    }
    public void request(NetTaskListener netTaskListener) {}
    public void reset() {}
}
