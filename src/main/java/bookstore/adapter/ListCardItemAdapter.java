/*
 * Shows a ListCardCommon card's item list as rows and reports click and exposure statistics back
 * through that card. TemplateItem rows build their own view, and every other row inflates the
 * card's item layout; both kinds are then bound by the item itself. When a click listener is set,
 * each bind installs a handler. It first lets the item handle the click, then records a click
 * statistic through whichever card subclass matches the item type. Every bind also sends exposure
 * statistics for the matching item types, and the first row can show an optional top background.
 */
package bookstore.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import listitem.SingleBookItem;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCard4BagVip;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCard4Book;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCard4BookCollectList;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardClassifyBook;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardCommon;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardFreeBook;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardHotSearchRank;
import com.qq.reader.module.bookstore.qnative.card.impl.bean.ListCardAudioClassifyBook;
import com.qq.reader.module.bookstore.qnative.item.AdapterItem;
import com.qq.reader.module.bookstore.qnative.item.AudioClassifyItem;
import com.qq.reader.module.bookstore.qnative.item.AuthorItem;
import com.qq.reader.module.bookstore.qnative.item.BagVipItem;
import com.qq.reader.module.bookstore.qnative.item.BaseFeedItem;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.module.bookstore.qnative.item.BookCollectListItem;
import com.qq.reader.module.bookstore.qnative.item.FreeBookItem;
import com.qq.reader.module.bookstore.qnative.item.HotSearchItem;
import com.qq.reader.module.bookstore.qnative.item.TemplateItem;
import com.qq.reader.module.bookstore.qnative.item.TimedTagItem;
import com.qq.reader.module.dicovery.card.ListSingleBookCard;

import java.util.List;

import card.CardEventListener;

public class ListCardItemAdapter extends BaseAdapter
{
    public Context context;
    
    public ListCardCommon card;
    
    /**
     * This is the reference that card.getItemList() returned at construction; getCount and getItem
     * treat null as an empty list.
     */
    public List<BaseItem> items;

    public Drawable topBackground;
    
    /**
     * While this is null, getView attaches no click handler, so rows are not clickable through
     * this adapter.
     */
    public CardEventListener clickListener = null;
    
    public String fromPage = "";
    
    public ListCardItemAdapter(Context context, ListCardCommon card, String fromPage)
    {
        this.context = context;
        this.card = card;
        this.items = card.getItemList();
        this.fromPage = fromPage;
    }
    
    @Override
    public int getCount()
    {
        return null == items ? 0 : items.size();
    }
    
    public void clear()
    {
        // Empties the list that the card returned; throws NullPointerException if that list was
        // null.
        items.clear();
    }
    
    @Override
    public Object getItem(int position)
    {
        // A null list gives null here, but a position outside 0..size-1 still throws from
        // List.get.
        if (items == null) return null;
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public int getItemViewType(int position)
    {
        // TemplateItem rows get type 0 and all others get type 1, which matches the count of 2
        // below. A null item is not a TemplateItem, so it gets type 1.
        AdapterItem item = (AdapterItem)getItem(position);
        int viewtype = 0; 
        if(item instanceof TemplateItem){
            viewtype = 0;
        } else {
            viewtype = 1;
        }
        return viewtype;
    }
    
    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        final AdapterItem item = (AdapterItem) getItem(position);
		// The list view recycles views only within one view type, so a template-built view is
		// never handed to a layout-inflated item.
		if (view == null)
		{
		    if(this.getItemViewType(position) == 0){
		        TemplateItem templateItem = (TemplateItem)item;
		        view = templateItem.createView(context);
		    } else {
		        // Inflated with no parent, so the layout root's own layout params are not applied.
		        view = LayoutInflater.from(context).inflate(card.getCardItemLayoutId(), null);
		    }
		}
		
		// Binding runs on every call, for new and recycled views alike, before the click handler
		// and the statistics.
		item.bindView(view, position, fromPage);
		if (clickListener != null)
		{
		    // A new handler is made on each bind and captures this item and position. It replaces
		    // any handler the recycled view still carried.
		    view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (item != null)
                        {
                        	// The item's own click handling runs first. After it, at most one
                        	// branch below records a statistic. Each branch casts card to the
                        	// subclass paired with that item type, so the card must be that
                        	// subclass or the cast throws ClassCastException.
                        	item.onItemClick(clickListener);
							if (item instanceof TimedTagItem)
							{
								TimedTagItem tem = (TimedTagItem) item;
								((ListCardClassifyBook) card).statClassifyClick("bid", String.valueOf(tem.getBookId()), position);
							} 
							else if (item instanceof AudioClassifyItem)
							{
								AudioClassifyItem tem = (AudioClassifyItem) item;
								((ListCardAudioClassifyBook) card).statClassifyClick("bid", String.valueOf(tem.getBookId()), position);
							}
                            else if (item instanceof FreeBookItem)
                            {
                                FreeBookItem fitem = (FreeBookItem) item;
                                ((ListCardFreeBook) card).statFreeBookClick("bid", String.valueOf(fitem.getBookId()));
                            }
                            else if (item instanceof HotSearchItem)
                            {
							    // HotSearchItem is tested before BaseFeedItem because a
							    // HotSearchItem is a BaseFeedItem (see the assignment in the
							    // exposure code). Swapping the two would send hot-search clicks
							    // into the feed branch.
							    HotSearchItem hsi = (HotSearchItem) item;
                                ListCardHotSearchRank listCardHotBanner = (ListCardHotSearchRank) card;
                                listCardHotBanner.statHotBookClick("bid", String.valueOf(hsi.getBookId()));   
							}
							else if (item instanceof BaseFeedItem)
                            {
							    BaseFeedItem bbitem = (BaseFeedItem) item;
								// Feed items record a click only when the card is a ListCard4Book;
								// with any other card the click gets no statistic.
								if (card instanceof ListCard4Book)
								{
								    ListCard4Book bcrc = (ListCard4Book) card;
									bcrc.startBookClick(fromPage,
											String.valueOf(bbitem.getOrigin()),
											"bid",
											String.valueOf(bbitem.getBookId()));
								}
                            }
							else if (item instanceof SingleBookItem)
							{
							    SingleBookItem tems = (SingleBookItem) item;
							    ListSingleBookCard listsc = (ListSingleBookCard)card;
								listsc.startBookClick(fromPage, "bid", String.valueOf(tems.getBookId()));
							}
							else if(item instanceof BookCollectListItem){
							    BookCollectListItem tem = (BookCollectListItem) item;
							    ListCard4BookCollectList listc = (ListCard4BookCollectList)card;
							    // Book-list clicks use the code "J_103" and report the list id,
							    // not a book id.
							    listc.startBookClick("J_103", fromPage, "booklist", String.valueOf(tem.getBookListId()), position);
							}
							else if (item instanceof BagVipItem) {
								BagVipItem tem = (BagVipItem) item;
								ListCard4BagVip bagvip = (ListCard4BagVip) card;
								// Bag VIP clicks report the package id under the code "J_095".
								bagvip.startBookClick("J_095", fromPage, tem.getPackageId());
							}
                        }
                    }
                });
		}
		
		// Rows whose layout has no R.id.V1 view get null here and skip the top-image handling.
		ImageView topImg = view.findViewById(R.id.V1);
		if(topBackground != null && topImg != null){
			if(position == 0)
			{
				// Only position 0 shows the drawable.
				topImg.setBackgroundDrawable(topBackground);
				topImg.setVisibility(View.VISIBLE);
			}else{
			    // Other positions clear it and hide it, so a recycled former first row does not
			    // keep the background.
			    topImg.setBackgroundDrawable(null);
			    topImg.setVisibility(View.GONE);
			}
		}
		// Exposure statistics are sent on every getView call, so a row that scrolls back into view
		// is reported again. These are separate ifs, not an else-if chain.
		if (item instanceof AuthorItem) {
			AuthorItem tem = (AuthorItem) item;
			card.statAuthorExposure("authorid",
					String.valueOf(tem.getAuthorId()),
					tem.getAuthorName(), position);
		}
		if (item instanceof TimedTagItem)
		{
			TimedTagItem tem = (TimedTagItem) item;
			((ListCardClassifyBook) card).statClassifyBookExposure("bid", String.valueOf(tem.getBookId()),position);
		}
		if (item instanceof SingleBookItem)
		{
			SingleBookItem tem = (SingleBookItem) item;
			ListSingleBookCard  bookcard = (ListSingleBookCard) card;
			// The book id is cast to int before it is passed.
			bookcard.startBookExposure(fromPage, (int)tem.getBookId());
		}
		if (item instanceof HotSearchItem)
        {
            BaseFeedItem hsitem = (HotSearchItem) item;
            ListCardHotSearchRank listCardHotSearch = (ListCardHotSearchRank) card;
            listCardHotSearch.statHotBookExposure("bid", String.valueOf(hsitem.getBookId()));
        }
        if (item instanceof BagVipItem) {
        	BagVipItem tem = (BagVipItem) item;
			ListCard4BagVip bagvip = (ListCard4BagVip) card;
            // Bag VIP exposure uses the code "J_094", which pairs with the click code "J_095".
            bagvip.startPackageExposure("J_094", fromPage, tem.getPackageId());
        }
        if (item instanceof BookCollectListItem)
        {
            BookCollectListItem bcitem = (BookCollectListItem) item;
            ListCard4BookCollectList listBookCollection = (ListCard4BookCollectList) card;
            // Book-list exposure uses the code "J_102", which pairs with the click code "J_103".
            listBookCollection.startPackageExposure("J_102", fromPage, String.valueOf(bcitem.getBookListId()), position);
        }
        return view;
    }

    public void setTopBackground(Drawable drawable)
    {
    	// The new drawable is used by the next getView call; this method asks for no redraw.
    	this.topBackground = drawable;
    }

	public void setClickListener(CardEventListener clickListener)
	{
		// Rows that are already bound keep their old handler, or none, until they are bound again.
		this.clickListener = clickListener;
	}
}
