package readpanel;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.module.readpage.ReadTimeReporter;
import com.qq.reader.view.PageHeaderViewV2;
import vh.PayController;

// P3SKEL
public class ReadTaskController {
    public ReaderPageActivity readerPageActivity;
    public boolean value1;
    public PayController payController;
    public Object onStart;
    public boolean bookmarkMissing;
    public Object onRefreshUI;
    public ReadTimeReporter readTimeReporter;
    public ReadTaskController(ReaderPageActivity readerPageActivity, boolean value1, PayController payController) {
        this.readerPageActivity = readerPageActivity;
        this.value1 = value1;
        this.payController = payController;
    }
    public Object onStart() {
        return onStart;
    }
    public void setBookmarkMissing(boolean value) {
        this.bookmarkMissing = value;
    }
    public Object setOnRefreshUI(PageHeaderViewV2.UiRefreshListener uiRefreshListener) {
        return onRefreshUI;
    }
    public void setReadTimeReporter(ReadTimeReporter readTimeReporter) {
        this.readTimeReporter = readTimeReporter;
    }
}
