package zk;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.module.readpage.BookLoadNotifier;

// P3SKEL
public class CloudBookmarkSync {
    public static void syncBookmark(ReaderPageActivity readerPageActivity, BookLoadNotifier.Listener listener) {}
}
