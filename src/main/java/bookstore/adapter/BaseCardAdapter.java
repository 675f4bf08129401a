/*
 * Abstract list adapter that gets each row's view type from a CardTypeHelper, built with the type
 * count passed to the constructor, and reports that count to the list view; subclasses supply
 * getItem, getCount and getView.
 */
package bookstore.adapter;

import android.widget.BaseAdapter;

import com.qq.reader.module.bookstore.qnative.card.CardTypeHelper;

/**
 * 处理Item类型的抽象Adapter
 *
 */
public abstract class BaseCardAdapter extends BaseAdapter {

    public CardTypeHelper cardHelper;

    /**
     * @param viewTypeCount Item类型数量
     */
    public BaseCardAdapter(int viewTypeCount) {
        cardHelper = new CardTypeHelper(viewTypeCount);
    }

    /**
     * 获取Item的类型
     */
    @Override
    public int getItemViewType(int position) {
        // The helper classifies the object that the subclass's getItem returns, so getItem must
        // work for every position the list view asks about.
        int type = cardHelper.getItemType(getItem(position));
        return type > 0 ? type : 1;// 类型无效时按1处理
    }

    /**
     * 获取Item类型数量
     */
    @Override
    public int getViewTypeCount() {
        return cardHelper.viewTypeCount;
    }

}
