package pageview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.bookstore.qnative.page.impl.BookDetailPage;

import org.json.JSONObject;

/** Shows the cards of a detail page, top to bottom, in the container it is attached to. */
public class PageViewManager {
    public Context context;
    public NativeBasePage page;
    public ViewGroup container;
    public PageViewManager(Context context) {
        this.context = context;
    }
    public void setPage(NativeBasePage page) {
        this.page = page;
    }
    public void attach(ViewGroup viewGroup) {
        this.container = viewGroup;
    }
    /** Builds a view for each card that holds data. */
    public void bindData() {
        if (container == null || page == null) {
            return;
        }
        container.removeAllViews();
        for (BaseCard card : page.getCardList()) {
            if (!card.isDataReady()) {
                continue;
            }
            View view = card.inflateView(context);
            card.attachView(view);
            container.addView(view);
        }
    }
    /** The book JSON of a book detail page (its info card's), else null. */
    public JSONObject getDetailJson() {
        return page instanceof BookDetailPage ? ((BookDetailPage) page).getBookInfoWithExtras() : null;
    }
    public int getItemCount() {
        return container == null ? 0 : container.getChildCount();
    }
    /** Binds the shown cards again (after a theme change). */
    public void refresh() {
        if (page == null) {
            return;
        }
        for (BaseCard card : page.getCardList()) {
            if (card.getRootView() != null) {
                card.attachView(card.getRootView());
            }
        }
    }
    public void release() {
        if (container != null) {
            container.removeAllViews();
        }
    }
}
