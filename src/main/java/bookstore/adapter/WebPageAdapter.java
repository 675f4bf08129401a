package bookstore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.module.bookstore.qnative.item.BookListItem;

import java.util.List;

import card.CardEventListener;

/**
 * Shows a list of BookListItem rows in two layouts. Items typed "webpage" use R5, and all others
 * use S5. Each row gets a title, image, optional coloured tag, read count, text body and, when a
 * listener is set, a click handler that calls item.handleClick.
 */
public class WebPageAdapter extends BaseAdapter
{
    public Context context;
    /**
     * Each element must be a BookListItem, because getItemViewType and getView cast it unchecked.
     */
    public List<BaseItem> items;
    public CardEventListener clickListener = null;
    
    public WebPageAdapter(Context context, List<BaseItem> items)
    {
        this.context = context;
        this.items = items;
    }
    
    @Override
    public int getCount()
    {
        return null == items ? 0 : items.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        if(items == null) return null;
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
        // Any type other than "webpage", including null or an unknown string, keeps the default of
        // 1; the "detail" branch does not change it.
        BookListItem item = (BookListItem)getItem(position);
        int viewtype = 1;
        if("webpage".equals(item.getType())){
            viewtype = 0;
        } else if("detail".equals(item.getType())) {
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
        // The layout is picked by view type, and recycled views come only from rows of the same
        // type, so R5 and S5 views are not mixed.
        if(this.getItemViewType(position) == 0){
            if (view == null)
            {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.R5, null);
            }
            final BookListItem item = (BookListItem) getItem(position);
            TextView name = (TextView) ViewUtils.findViewCached(view, R.id.F0);
            ImageView img = (ImageView) ViewUtils
                    .findViewCached(view, R.id.o0);
            TextView authorName = (TextView) ViewUtils.findViewCached(view,
                    R.id.m0);
            TextView count = (TextView) ViewUtils.findViewCached(view, R.id.I0);
            TextView tag = (TextView) ViewUtils.findViewCached(view, R.id.C0);
            // The tag is shown only when both its text and its colour are non-empty.
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse.
            if (!TextUtils.isEmpty(item.getTagText()) && !TextUtils.isEmpty(item.getTagColor()))
            {
                tag.setVisibility(View.VISIBLE);
                tag.setText(item.getTagText());
                tag.setBackgroundColor(Color.parseColor(item.getTagColor()));
            }
            else
            {
                // Hidden explicitly so that a recycled row does not keep the previous item's tag.
                tag.setVisibility(View.GONE);
            }   
            // This layout loads getImageUrl, while the detail layout loads getCoverUrl.
            ImageLoader2.loadImage(
                                              context, item.getImageUrl(), img,
                                              ImageLoader2.getDefaultOptions());
            name.setText(item.getTitle());
            // When the count is zero or below, the TextView is cleared.
            if (item.getReadCount() > 0)
            {
                // BaseItem.countTransform formats the count, and 读过 is appended after it.
                count.setText(BaseItem.countTransform(item.getReadCount()) + "读过");
            }
            else
            {
                count.setText("");
            }
            TextView content = (TextView) ViewUtils.findViewCached(view, R.id.w0);
            // The webpage layout shows getDescription; the detail layout shows getIntro.
            content.setText(item.getDescription());
            if (clickListener != null)
            {
                // A new handler is made on each bind and captures this row's item.
                view.setOnClickListener(new View.OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        item.handleClick(clickListener);
                    }
                });
            }
        } else {
            if (view == null)
            {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.S5, null);
            }
            final BookListItem item = (BookListItem) getItem(position);
            ImageView img = (ImageView) ViewUtils.findViewCached(view,R.id.o0);
            TextView authorName = (TextView) ViewUtils.findViewCached(view,R.id.m0);
            TextView count = (TextView) ViewUtils.findViewCached(view,R.id.I0);
            // Unlike the webpage branch, the count is written only when it is positive; otherwise
            // the view keeps whatever text it already held.
            if (item.getReadCount() > 0)
            {
                count.setText(BaseItem.countTransform(item.getReadCount()) + "读过");
            }
            TextView tag = (TextView) ViewUtils.findViewCached(view,R.id.C0);
            if (!TextUtils.isEmpty(item.getTagText()) && !TextUtils.isEmpty(item.getTagColor()))
            {
                tag.setVisibility(View.VISIBLE);
                tag.setText(item.getTagText());
                tag.setBackgroundColor(Color.parseColor(item.getTagColor()));
            }
            else
            {
                tag.setVisibility(View.GONE);
            }
            // Detail rows load the cover URL into the same image view id used by webpage rows.
            ImageLoader2.loadImage(context,                                               item.getCoverUrl(), img, ImageLoader2.getDefaultOptions());
            // When both are present they are joined, so "A" and "B" become "A | B". When both are
            // empty the TextView is cleared.
            if (!TextUtils.isEmpty(item.getAuthor())
                    && !TextUtils.isEmpty(item.getCategory()))
            {
                authorName.setText(item.getAuthor() + " | "
                        + item.getCategory());
            }
            else if (!TextUtils.isEmpty(item.getAuthor()))
            {
                // With only one of the two present, that value is shown alone, without the
                // separator.
                authorName.setText(item.getAuthor());
            }
            else if (!TextUtils.isEmpty(item.getCategory()))
            {
                authorName.setText(item.getCategory());
            }
            else
            {
                authorName.setText("");
            }
            TextView content =  (TextView) ViewUtils.findViewCached(view,R.id.w0);
            content.setText(item.getIntro());
            TextView name =  (TextView) ViewUtils.findViewCached(view,R.id.F0);
            name.setText(item.getTitle());
            if (clickListener != null)
            {
                view.setOnClickListener(new View.OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        // Same click path as webpage rows: the item handles the click with the
                        // shared listener.
                        item.handleClick(clickListener);
                    }
                });
            }
        }
        return view;
    }
    
    public void setClickListener(CardEventListener clickListener)
    {
        // Rows that are already bound keep their earlier handler, or none, until they are bound
        // again.
        this.clickListener = clickListener;
    }

}
