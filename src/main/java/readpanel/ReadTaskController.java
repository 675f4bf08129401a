package readpanel;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.module.readpage.ReadTimeReporter;
import com.qq.reader.view.PageHeaderViewV2;
import vh.PayController;

public class ReadTaskController {
    public ReaderPageActivity readerPageActivity;
    public boolean value1;
    public PayController payController;
    public String bookId;
    public boolean bookmarkMissing;
    public PageHeaderViewV2.UiRefreshListener onRefreshUI;
    public ReadTimeReporter readTimeReporter;
    public ReadTaskController(ReaderPageActivity readerPageActivity, boolean value1, PayController payController) {
        this.readerPageActivity = readerPageActivity;
        this.value1 = value1;
        this.payController = payController;
    }
    public void onStart() {}
    public void setBookId(String string0) {
        this.bookId = string0;
    }
    public void setBookmarkMissing(boolean value) {
        this.bookmarkMissing = value;
    }
    public void setOnRefreshUI(PageHeaderViewV2.UiRefreshListener uiRefreshListener) {
        this.onRefreshUI = uiRefreshListener;
    }
    public void setReadTimeReporter(ReadTimeReporter readTimeReporter) {
        this.readTimeReporter = readTimeReporter;
    }
}
