package bookstore;

import androidx.fragment.app.Fragment;

import app.bookstore.BookStorePageCallback;
import app.channel2.ChannelTabInfoManager;
import com.qq.reader.module.bookstore.dataprovider.fragment.ReaderDynamicTabFragment;

/**
 * A channel page of the featured tab that is shown takes over the tab's header: the header's
 * background follows the page's scroll.
 */
public class BookStorePageHelper {

    public static void attach(Fragment page) {
        if (page instanceof BookStorePageCallback && page.getParentFragment() instanceof ReaderDynamicTabFragment) {
            ChannelTabInfoManager.handleRefreshState((BookStorePageCallback) page,
                    (ReaderDynamicTabFragment) page.getParentFragment());
        }
    }
}
