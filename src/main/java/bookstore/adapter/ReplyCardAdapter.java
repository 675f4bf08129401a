/*
 * Card list adapter that finds a book-club reply card by reply id. Each reply card's id is read
 * from the first item in its own item list.
 */
package bookstore.adapter;

import android.content.Context;

import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.impl.BookClubReplyCard;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.module.bookstore.qnative.item.ClubReplyItem;

import java.util.List;

/**
 * 专用于处理需要处理回复列表的卡片封装
 *
 */
public class ReplyCardAdapter extends CardListAdapter {

    public ReplyCardAdapter(Context context) {
        super(context);
    }

    /**
     * 找CardList中特定回复对应的卡片的位置，找不到时返回0
     */
    public int indexOfReplyCard(int replyId) {
        // A match at index 0 and no match at all both return 0.
        int size = cardList.size();
        for (int index = 0; index < size; index++) {
            BaseCard card = cardList.get(index);
            if (card instanceof BookClubReplyCard && replyId == getReplyId((BookClubReplyCard) card)) {
                return index;
            }
        }
        return 0;
    }

    /**
     * 从回复卡片中取得回复id
     */
    public final int getReplyId(BookClubReplyCard card) {
        List<BaseItem> itemlist = card.getItemList();
        // The card's first item must be a ClubReplyItem; an empty list or an item of another type
        // throws.
        ClubReplyItem item = (ClubReplyItem)itemlist.get(0);
        return item.getReplyId();
    }
}
