package zk;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.module.readpage.BookLoadNotifier;

public class CloudBookmarkSync {
    public static void sync(ReaderPageActivity readerPageActivity, Mark mark) {}
    public static void syncBookmark(ReaderPageActivity readerPageActivity, BookLoadNotifier.Listener listener) {}
}
