/*
 * Shows the SDK's dislike reasons in a custom dialog built on TTDislikeDialogAbstract. Reasons
 * that have sub-options are replaced by their leaf options when the dialog is constructed. The
 * inner adapter lists them by name. A tap dismisses the dialog and passes the chosen reason, or
 * null if lookup fails, to the DislikeListener set through setListener.
 */
package com.ixlefen.cooperate.adsdk.csj.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.ixlefen.cooperate.adsdk.csj.R;

import java.util.ArrayList;
import java.util.List;

public class CSJDisslikeDialog extends TTDislikeDialogAbstract {

    /**
     * Holds the flattened reasons; it is never null, because flattenFilterWords always returns a
     * list.
     */
    public final List<FilterWord> filterWords;

    public CSJDisslikeDialog(@NonNull Context context, List<FilterWord> filterWords) {
        super(context);

        this.filterWords = flattenFilterWords(filterWords);
    }

    // 将带二级选项的原因展开为一层列表
    public final List<FilterWord> flattenFilterWords(List<FilterWord> filterWords) {
        // Recursive flattening, for example [A, B{B1, B2}] becomes [A, B1, B2]; a parent that has
        // sub-options is dropped and replaced by its leaves.
        List<FilterWord> ret = new ArrayList<>();

        if (filterWords != null) {
            for (FilterWord filterWord : filterWords) {
                if (filterWord.hasSecondOptions()) {
                    ret.addAll(flattenFilterWords(filterWord.getOptions()));
                } else {
                    ret.add(filterWord);
                }
            }
        }

        return ret;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // The id must match the list view in dialog_dislike for the base class to find it.
        return new int[]{R.id.listView};
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_dislike;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView dislikeListView = findViewById(R.id.listView);
        dislikeListView.setAdapter(new FilterWordAdapter());

        dislikeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener runs; the banner's listener also
                // calls dismiss.
                dismiss();

                if (listener != null) {
                    FilterWord filterWord = null;
                    try {
                        // Any failure while fetching the item is swallowed, and the listener then
                        // receives null.
                        filterWord = (FilterWord) parent.getAdapter().getItem(position);
                    } catch (Throwable e) {
                    }
                    listener.onWordSelected(filterWord);
                }
            }
        });
    }

    public CSJDisslikeDialog.DislikeListener listener;

    public void setListener(DislikeListener listener) {
        this.listener = listener;
    }


    public class FilterWordAdapter extends BaseAdapter {
        @Override public int getCount() {
            // filterWords is always set by the constructor, so the null branches only guard.
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override public Object getItem(int i) {
            return filterWords == null ? null : filterWords.get(i);
        }

        @Override public long getItemId(int i) {
            return i;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord filterWord = (FilterWord) getItem(position);

            // A new row is inflated on every call; convertView is not reused.
            TextView textView = (TextView) LayoutInflater.from(getContext())
                                                         .inflate(R.layout.item_dislike, parent, false);

            if (filterWord != null) {
                textView.setText(filterWord.getName());
            }

            return textView;
        }
    }

    public interface DislikeListener {
        void onWordSelected(FilterWord filterWord);
    }

}
