package bookstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the cards of a native page as the rows of a list: each card inflates its own layout once
 * and binds its items to it.
 */
public class CardListAdapter extends BaseAdapter {

    public final Context context;
    public final List<BaseCard> cardList = new ArrayList<>();
    private NativeBasePage page;
    private boolean pageChanged = true;

    public CardListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Takes the cards of page; a page object other than the last one needs the adapter set on the
     * list again (isPageChanged); more cards of the same page only need a data-change notification.
     */
    public void setPage(NativeBasePage page) {
        List<BaseCard> cards = page == null ? new ArrayList<BaseCard>() : page.getCardList();
        pageChanged = page != this.page;
        this.page = page;
        cardList.clear();
        cardList.addAll(cards);
    }

    public boolean isPageChanged() {
        return pageChanged;
    }

    @Override
    public int getCount() {
        return cardList.size();
    }

    @Override
    public BaseCard getItem(int position) {
        return cardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseCard card = getItem(position);
        View view = card.getRootView();
        if (view == null) {
            view = card.inflateView(context);
        }
        card.mShowIndexOnPage = position;
        card.mLastCardName = position > 0 ? getItem(position - 1).getClass().getSimpleName() : "";
        card.setPosition(position);
        try {
            card.attachView(view);
        } catch (Exception e) {
            com.tencent.mars.xlog.Log.printErrStackTrace("CardListAdapter", e, null, null);
            view.setVisibility(View.GONE);
        }
        return view;
    }
}
