/*
 * Adapter that supplies rows for a search drop-down list. It holds a list of AbsSearchWords items
 * and the typed keyword, maps each item's mType to one of four row layouts, fills each row with
 * text (the keyword part colored) and cover images, and sends row taps on to the ListView's
 * item-click listener. setSearchWords must create the list before replaceSearchWords does
 * anything, and setListView must be called before taps are passed on. getDropDownText gives the
 * drop-down edit text the text for a chosen item.
 */
package com.qq.reader.module.bookstore.search;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.search.R;
import com.qq.reader.view.CoverImageView;

import java.util.ArrayList;

public class SearchWordsAdapter extends BaseAdapter implements DropDownEditText.DropDownTextProvider, DropDownEditText.DropDownListBinder {
    public final Context context;
    /**
     * Stays null until setSearchWords runs. getCount and getItem handle null, but getItemViewType
     * and getView index it directly, so they need it set.
     */
    public ArrayList<AbsSearchWords> searchWords = null;
    public String keyword = null;
    public boolean highlightEnabled;
    /**
     * Set through setListView and read at tap time; while it is null, taps on rows do nothing.
     */
    public ListView listView;

    public SearchWordsAdapter(Context context) {
        this.context = context;
    }

    @Override
    @Nullable
    public CharSequence getDropDownText(int position) {
        // getItem returns null for a position past the end, so such positions fall through to the
        // empty-string result.
        AbsSearchWords data = ((AbsSearchWords) getItem(position));
        // Three outcomes: mType 0 returns the item's keyword, mType 14 returns null, and any other
        // type or a missing item returns an empty string.
        if (null != data && data.mType == 0) {
            return data.getKeyWord();
        } else if (null != data && data.mType == 14){
            return null;
        } else {
            return "";
        }
    }

    @Override
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Does nothing while the list is null. On the simplified channel the list is cleared first, so
     * all of it is replaced. Otherwise index 0 is kept and the rest is swapped out: [A,B,C] with
     * data [X,Y] becomes [A,X,Y].
     */
    public void replaceSearchWords(ArrayList<? extends AbsSearchWords> data) {
        if (searchWords != null) {
            if (ChannelChecker.isSimplifiedChannel()) {
                searchWords.clear();
            }
            // 保留第一项，替换其余项
            if (searchWords.size() > 1) {
                // Clearing the subList view removes those entries from the backing list in place;
                // the size check skips this for lists of zero or one entry.
                searchWords.subList(1, searchWords.size()).clear();
            }
            searchWords.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return (null != searchWords) ? searchWords.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (null != searchWords && searchWords.size() >= position + 1) {
            return searchWords.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, and the tap handler passes this value to the listener.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns (0 to 3). The ListView only reuses a
        // recycled row for a position of the same type.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // mType 13 gives type 0, 15 gives 1, 14 or 16 give 2, and anything else gives 3. This must
        // match the layout choice in createItemView, or a recycled row would have the wrong views.
        if (searchWords.get(position).mType == 13) {
            return 0;
        } else if (searchWords.get(position).mType == 15) {
            return 1;
        } else if (searchWords.get(position).mType == 14 ||
                searchWords.get(position).mType == 16) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AbsSearchWords searchData = searchWords.get(position);
        // Index 0 is used as the icon background when an icon view exists, and index 1 as the game
        // cover background in type 3 rows.
        int[] drawableIds = searchData.getIconResIds();
        // A new row is inflated only when no recycled one is given. A recycled row already has the
        // layout for this view type, so only its content is rebound below.
        if (convertView == null) {
            convertView = createItemView(context, searchData, parent);
        }
        final View itemView = convertView;
        // Set again on each bind so the captured position is the row's current one; itemView is a
        // final copy for the inner class.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so a listener set on the ListView
                // later still gets the tap.
                if (getListView(SearchWordsAdapter.this) != null && getListView(SearchWordsAdapter.this).getOnItemClickListener() != null) {
                    AdapterView.OnItemClickListener onItemClickListener = getListView(SearchWordsAdapter.this).getOnItemClickListener();
                    onItemClickListener.onItemClick(getListView(SearchWordsAdapter.this), itemView, position, getItemId(position));
                }
            }
        });

        ImageView ico;
        // Alt-layout and book-cover channels keep the icon under a different id. The lookup can
        // return null when the layout lacks it, hence the null checks.
        if (ChannelChecker.isAltLayoutChannel() || ChannelChecker.isBookCoverChannel()) {
            ico = (ImageView) ViewUtils.findViewCached(convertView, R.id.search_list_delet_icon);
        } else {
            ico = (ImageView) ViewUtils.findViewCached(convertView, R.id.ico);
        }

        if (null != ico) {
            ico.setBackgroundResource(drawableIds[0]);
        }
        TextView page = (TextView) ViewUtils.findViewCached(convertView, R.id.cur_page_count);
        if (null != page) {
            page.setVisibility(View.GONE);
        }
        switch (getItemViewType(position)) {
            case 0://书架书籍
                TextView bookName = (TextView) ViewUtils.findViewCached(convertView, R.id.book_info_name);
                bookName.setText(highlightText(searchData.getKeyWord(), keyword));
                ImageView bookCoverImg = (ImageView) ViewUtils.findViewCached(convertView, R.id.book_cover_listem);
                // Stays empty unless the item is a SearchData, in which case mTag is cast to Mark;
                // the empty URL is still passed to the loader.
                String url = "";
                if (searchData instanceof SearchData) {
                    Mark mark = (Mark) searchData.mTag;
                    if (ChannelChecker.isBookCoverChannel()) {
                        url = mark.getBookCover();
                    } else {
                        url = mark.getImageURI();
                    }
                }
                ImageLoader2.loadImage(context, url, bookCoverImg, ImageLoader2.getDefaultOptions());
                break;
            case 1://听书
                ImageView bookCover = (ImageView) ViewUtils.findViewCached(convertView, R.id.book_cover_listem);
                TextView audioTitle = (TextView) ViewUtils.findViewCached(convertView, R.id.book_info_name);
                String coverUrl = "";
                audioTitle.setText(highlightText(searchData.getKeyWord(), keyword));
                if (searchData instanceof SearchData) {
                    Mark mark = (Mark) searchData.mTag;
                    // The audio cover URL is built from the Mark's book id instead of a stored
                    // image field.
                    coverUrl = CommonUtility.getCoverUrlByBookId(mark.getBookId(), 4);
                }
                ImageLoader2.loadImage(context, coverUrl, bookCover, ImageLoader2.getDefaultOptions());
                break;
            case 2:
                // Type 2 rows use the game layout and only show the item's keyword text.
                TextView more = (TextView) ViewUtils.findViewCached(convertView, R.id.explore_find_more);
                more.setText(searchData.getKeyWord());
                break;
            case 3://搜索词 / 历史
            default:
                boolean isHistory = searchData instanceof SearchHistory;
                TextView name;
                View gameCover;
                View league;
                if (ChannelChecker.isAltLayoutChannel() || ChannelChecker.isBookCoverChannel()) {
                    name = (TextView) ViewUtils.findViewCached(convertView, R.id.book_info_name);
                    gameCover = ViewUtils.findViewCached(convertView, R.id.game_cover);
                    league = ViewUtils.findViewCached(convertView, R.id.search_game_league_alt);
                } else {
                    name = (TextView) ViewUtils.findViewCached(convertView, R.id.book_name);
                    gameCover = ViewUtils.findViewCached(convertView, R.id.book_cover);
                    league = ViewUtils.findViewCached(convertView, R.id.search_game_league);
                }

                // The first non-history row, outside the simplified channel, has its keyword
                // inserted into the celebrity_desc format string before highlighting. Other rows
                // show the plain keyword and are forced visible.
                if (!isHistory && position == 0 && !ChannelChecker.isSimplifiedChannel()) {
                    name.setText(highlightText(String.format(BaseApplication.Companion.getInstance().getString(R.string.celebrity_desc), searchData.getKeyWord()), keyword));
                } else {
                    name.setVisibility(View.VISIBLE);
                    name.setText(highlightText(searchData.getKeyWord(), keyword));
                }
                int gameBg = drawableIds[1];
                // The game cover shows only for a non-zero resource id on non-history rows outside
                // the simplified channel. Otherwise it is hidden, which also clears state left on
                // a recycled row.
                if (gameBg != 0 && !isHistory && !ChannelChecker.isSimplifiedChannel()) {
                    gameCover.setVisibility(View.VISIBLE);
                    gameCover.setBackgroundResource(gameBg);
                } else {
                    gameCover.setVisibility(View.GONE);
                }

                if (null != league) {
                    league.setVisibility(View.VISIBLE);
                }
                View linedesc = ViewUtils.findViewCached(convertView, R.id.line_desc);
                if (null != linedesc) {
                    // The divider is hidden on the last row only: with 5 items, position 4 hides
                    // it and positions 0 to 3 show it.
                    if (position == searchWords.size() - 1) {
                        linedesc.setVisibility(View.GONE);
                    } else {
                        linedesc.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        // The row's tag holds the bound item, so code that has the view can get the data back.
        convertView.setTag(searchData);
        return convertView;
    }

    public void clearSearchWords() {
        if (null != searchWords) {
            searchWords.clear();
        }
    }

    /**
     * Colors only the first match, and the match is case-sensitive. For searchText "abcab" and
     * keyword "ab" the span covers 0 to 2 and the later "ab" stays plain. An empty text or keyword
     * leaves the text unstyled.
     */
    private SpannableStringBuilder highlightText(String searchText, String keyword) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(searchText);
        if (!TextUtils.isEmpty(searchText) && !TextUtils.isEmpty(keyword) && searchText.contains(keyword)) {
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.search_highlight)), searchText.indexOf(keyword), searchText.indexOf(keyword) + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ssb;
    }

    /**
     * Fixed content is set once at inflation. mType 13 and 15 share the celebrity layout but get
     * different tag texts and, for 15, a speaker icon. 14 and 16 use the game layout, and every
     * other type uses the plain list item.
     */
    private View createItemView(Context context, AbsSearchWords data, ViewGroup parent) {
        View itemView;
        if (data.mType == 13) {
            itemView = LayoutInflater.from(context).inflate(R.layout.search_item_celebrity, parent, false);
            TextView desc = (TextView) itemView.findViewById(R.id.book_info_name);
            CoverImageView cover = (CoverImageView) itemView.findViewById(R.id.book_cover_listem);

            desc.setText(R.string.vip_celebrity_desc);
            desc.setClickable(false);
            desc.setVisibility(View.VISIBLE);

            TextView tv_tag = (TextView) itemView.findViewById(R.id.tv_tag2);
            tv_tag.setClickable(false);
            tv_tag.setVisibility(View.VISIBLE);
            tv_tag.setText("阅读");

            TextView subscribe = (TextView) itemView.findViewById(R.id.tv_tag1);
            subscribe.setVisibility(View.VISIBLE);
            subscribe.setText("已在书架");

            // The cover is loaded here at inflation and again in getView on every bind, so a
            // recycled row still gets the current item's image.
            if (data.mTag != null && data.mTag instanceof Mark) {
                Mark mark = (Mark) data.mTag;
                String imageUrl;
                if (ChannelChecker.isBookCoverChannel()) {
                    imageUrl = mark.getBookCover();
                } else {
                    imageUrl = mark.getImageURI();
                }
                ImageLoader2.loadImage(this.context, imageUrl, cover, ImageLoader2.getDefaultOptions());
            }
        } else if (data.mType == 15) {
            itemView = LayoutInflater.from(context).inflate(R.layout.search_item_celebrity, parent, false);
            TextView desc = (TextView) itemView.findViewById(R.id.tv_tag2);
            CoverImageView cover = (CoverImageView) itemView.findViewById(R.id.book_cover_listem);

            desc.setText("听书");
            desc.setClickable(false);
            desc.setVisibility(View.VISIBLE);

            desc.setClickable(false);
            // Puts the speaker drawable to the left of the tag text, at its natural size.
            desc.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.brand_audio_speaker), null, null, null);

            TextView subscribe = (TextView) itemView.findViewById(R.id.tv_tag1);
            subscribe.setText("已在书架");
            subscribe.setVisibility(View.VISIBLE);

            if (data.mTag != null && data.mTag instanceof Mark) {
                Mark mark = (Mark) data.mTag;
                String imageUrl;
                if (ChannelChecker.isBookCoverChannel()) {
                    imageUrl = mark.getBookCover();
                } else {
                    imageUrl = mark.getImageURI();
                }
                ImageLoader2.loadImage(this.context, imageUrl, cover, ImageLoader2.getDefaultOptions());
            }
        } else if (data.mType == 14 ||
                data.mType == 16
        ) {
            itemView = LayoutInflater.from(context).inflate(R.layout.search_list_game, parent, false);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.search_list_item, parent, false);
        }

        return itemView;
    }

    public ArrayList<AbsSearchWords> getSearchWords() {
        return searchWords;
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Creates the list on first use and clears it after that, so the same list instance is kept
     * and anyone holding it from getSearchWords sees the new contents.
     */
    public void setSearchWords(ArrayList<? extends AbsSearchWords> data) {
        if (null == searchWords) {
            searchWords = new ArrayList<AbsSearchWords>();
        } else {
            clearSearchWords();
        }
        searchWords.addAll(data);
    }

    /**
     * Static accessor used by the row tap handler to reach the adapter's ListView.
     */
    public static ListView getListView(SearchWordsAdapter adapter) {
        return adapter.listView;
    }

}
