package app.mark;

import android.content.Context;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.utils.WeakHandler;

public class CouponTask {
    public Context context;
    public Mark mark;
    public int check;
    public Object bookBuyInfo;
    public boolean bookInfo;
    public WeakHandler handler;
    public CouponTask(Context context, Mark mark) {
        this.context = context;
        this.mark = mark;
    }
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
    public void setHandler(WeakHandler weakHandler) {
        this.handler = weakHandler;
    }
}
