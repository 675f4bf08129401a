/*
 * Shows a category page as a RecyclerView list of cards and keeps only three card classes. setData
 * filters the incoming list, copies it into cards and refreshes every row. getItemViewType maps
 * each card's class to a view-type constant, and onCreateViewHolder inflates a layout for that
 * type. onBindViewHolder casts the card back and lets it fill the inflated view through
 * attachView. The cards list is the only state that the type, create, bind and count callbacks
 * share, so it should change only through setData, which ends with a notify call.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.dataprovider.fragment.NativeBookCategoryFragment;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.impl.ClassifyRecommendCard;
import com.qq.reader.module.bookstore.qnative.card.impl.ClassifyStackTabCard;
import com.qq.reader.module.bookstore.qnative.card.impl.bean.AudioCategoryCard;

import java.util.ArrayList;
import java.util.List;

public class NativeBookCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = NativeBookCategoryFragment.class.getSimpleName();
    public LayoutInflater inflater;
    public Context context;
    /**
     * Backing list for every adapter callback; the card at index n is row n on screen.
     */
    public List<BaseCard> cards = new ArrayList<>();

    /**
     * Values returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder, so a new card type must be added to all three places before it can be
     * shown.
     */
    public static final int VIEW_TYPE_DEFAULT_BASECARD = 0;
    public static final int VIEW_TYPE_CLASSIFY_RECOMMEND_CARD = 1;
    public static final int VIEW_TYPE_CLASSIFY_STACKTAB_CARD = 2;
    public static final int VIEW_TYPE_AUDIO_CATEGORY_CARD = 4;


    public NativeBookCategoryAdapter(Context context, String fromId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    /**
     * Filters the caller's own list in place, so the caller also sees the removals; only
     * ClassifyRecommendCard, AudioCategoryCard and ClassifyStackTabCard instances are kept.
     */
    public final void removeUnsupportedCards(List<BaseCard> data) {
        for (int i = data.size() - 1; i >= 0; i--) {
            BaseCard card = data.get(i);
            if (!(card instanceof ClassifyRecommendCard)
                    && !(card instanceof AudioCategoryCard)
                    && !(card instanceof ClassifyStackTabCard)) {
                data.remove(card);
            }
        }
    }

    public void setData(List<BaseCard> cards) {
        // A null or empty list is ignored, which leaves the current cards and display unchanged
        // rather than clearing them.
        if (cards == null || cards.size() == 0) {
            return;
        }

        Log.i(TAG, "setData   data size = " + cards.size());
        removeUnsupportedCards(cards);

        // Replaces rather than appends: for example, five old rows followed by a list with two
        // supported cards leaves exactly two rows.
        this.cards.clear();
        this.cards.addAll(cards);
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // The first instanceof check that matches decides the type; any other card falls to
        // VIEW_TYPE_DEFAULT_BASECARD, which setData's filtering keeps out of the list.
        BaseCard card = cards.get(position);
        if (card instanceof ClassifyStackTabCard) {
            return VIEW_TYPE_CLASSIFY_STACKTAB_CARD;
        } else if (card instanceof AudioCategoryCard) {
            return VIEW_TYPE_AUDIO_CATEGORY_CARD;
        } else if (card instanceof ClassifyRecommendCard){
            return VIEW_TYPE_CLASSIFY_RECOMMEND_CARD;
        }
        return VIEW_TYPE_DEFAULT_BASECARD;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //根据ItemType的不同，调用各自BaseCard的attachView方法
        int type = getItemViewType(position);
        // The type is recomputed from the same position, so each card cast matches the class that
        // getItemViewType tested; the holder cast relies on onCreateViewHolder building this
        // adapter's ViewHolder for each of the three card types.
        switch (type) {
            case VIEW_TYPE_DEFAULT_BASECARD:
                break;
            case VIEW_TYPE_CLASSIFY_STACKTAB_CARD:
                ClassifyStackTabCard classifyStackTabCard = (ClassifyStackTabCard) cards.get(position);
                classifyStackTabCard.attachView(((NativeBookCategoryAdapter.ViewHolder) holder).itemView);

                break;
            case VIEW_TYPE_CLASSIFY_RECOMMEND_CARD:
                ClassifyRecommendCard classifyRecommendCard = (ClassifyRecommendCard) cards.get(position);
                classifyRecommendCard.attachView(((NativeBookCategoryAdapter.ViewHolder) holder).itemView);
                break;
            case VIEW_TYPE_AUDIO_CATEGORY_CARD:
                AudioCategoryCard audioCategoryCard = (AudioCategoryCard) cards.get(position);
                audioCategoryCard.attachView(((NativeBookCategoryAdapter.ViewHolder) holder).itemView);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        // Each supported type inflates its own layout, and the card bound to that row later writes
        // into it through attachView.
        switch (viewType) {
            case VIEW_TYPE_DEFAULT_BASECARD:
                break;
            case VIEW_TYPE_CLASSIFY_STACKTAB_CARD:
                viewHolder = new ViewHolder(inflater.inflate(R.layout.f0, null));
                break;
            case VIEW_TYPE_CLASSIFY_RECOMMEND_CARD:
                viewHolder = new ViewHolder(inflater.inflate(R.layout.v, null));
                break;
            case VIEW_TYPE_AUDIO_CATEGORY_CARD:
                viewHolder = new ViewHolder(inflater.inflate(R.layout.g, null));
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Keeps the inflated row view in its own itemView field, and onBindViewHolder passes that
     * field to the card's attachView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView;

        public ViewHolder(View view) {
            super(view);
            itemView = view;
        }
    }



}
