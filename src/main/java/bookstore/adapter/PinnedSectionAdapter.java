/*
 * Shows a card's items split into sections and drives a pinned section header as the list scrolls.
 * Sections come from an insertion-ordered map from section key to first item position, and a
 * section's index is its place in that order. The class keeps its own copies of the context, card,
 * items and listener. Its getView and setClickListener override the parent's, so the parent's
 * statistics and top-background code is not used. On each scroll it reconfigures the header; when
 * the first visible row moves into a different section, it sends that section index to the
 * listener through doFunction.
 */
package bookstore.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardCommon;
import com.qq.reader.module.bookstore.qnative.item.AdapterItem;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.widget.PinnedHeaderListView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import card.CardEventListener;

public class PinnedSectionAdapter extends ListCardItemAdapter implements
		SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
	public String sourceTag = "";
	/**
	 * The keys are the section labels, shown as integers in the header. The values are start
	 * positions, which must rise in iteration order for the position-to-section lookups to hold.
	 */
	public LinkedHashMap<Integer, Integer> sectionPositions;

	public int pinnedPosition = -1;

	public Context context4;

	public ListCardCommon card2;

	public List<BaseItem> items2;

	public CardEventListener clickListener2;

	public int lastSection = -1;

	public PinnedSectionAdapter(Context context, ListCardCommon card,
			String fromPage,
			LinkedHashMap<Integer, Integer> sectionPositionsMap) {
		super(context, card, fromPage);
		this.context4 = context;
		this.card2 = card;
		this.items2 = card.getItemList();
		sourceTag = fromPage;

		sectionPositions = sectionPositionsMap;

	}

	/**
	 * A position before the first section start gives section index -1, and the array access below
	 * then throws.
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = getSectionForPosition(position);
		// getSections returns the map keys in insertion order, so the key at index section is the
		// label shown in the header.
		int title = (Integer) getSections()[section];
		((TextView) header.findViewById(R.id.z8)).setText(String
				.valueOf(title));
	}

	// 返回2表示当前位置是本section的最后一项
	@Override
	public int getPinnedState(int position) {

		// Position 0 and any negative position count as state 0.
		if (position >= 0 && pinnedPosition != -1 && pinnedPosition == position)
			return 0;
		if (position <= 0)
			return 0;

		pinnedPosition = -1;
		// Example with starts {0, 5, 9}: position 4 is in section 0, the next start is 5, and 4 ==
		// 5 - 1 gives 2. Position 6 gives 1.
		int section = getSectionForPosition(position) + 1;
		int nextSectionPos = getPositionForSection(section);

		// For the last section getPositionForSection returns 0, not -1, so its rows give 1 here.
		if (nextSectionPos != -1 && position == nextSectionPos - 1) {
			return 2;
		}
		return 1;

	}

	@Override
	public int getCount() {
		return null == items2 ? 0 : items2.size();
	}

	@Override
	public Object getItem(int position) {
		if (items2 == null)
			return null;
		return items2.get(position);
	}

	@Override
	public int getPositionForSection(int section) {
		// Walks the entries in order and returns the start of the entry at index section; an index
		// past the end gives 0.
		int item = 0;
		for (Map.Entry<Integer, Integer> entry : sectionPositions.entrySet()) {
			if (item == section) {
				return entry.getValue();
			}
			item++;
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Counts the entries whose start is at or below position, minus one. With starts {0, 5,
		// 9}, position 6 gives 1 and position 20 gives 2.
		int item = 0;
		for (Map.Entry<Integer, Integer> entry : sectionPositions.entrySet()) {
			if (entry.getValue() > position) {
				item--;
				return item;
			}
			item++;
		}
		item--;
		return item;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Always inflates the card layout; no template views are built here, unlike in the parent.
		if (view == null) {
			view = ((LayoutInflater) context4.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					card2.getCardItemLayoutId(), null);
		}
		final AdapterItem item = (AdapterItem) getItem(position);
		// Binding uses sourceTag, which the constructor sets from fromPage.
		item.bindView(view, position, sourceTag);
		if (clickListener2 != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item != null) {
						item.onItemClick(clickListener2);
					}

				}
			});
		}
		return view;
	}

	// 获取这个section开始的索引
	public int getSectionStart(int section) {
		// Looks up by section key, whereas getPositionForSection takes an index into the iteration
		// order.
		if (sectionPositions == null
				|| !sectionPositions.containsKey(section)) {
			return -1;
		}
		return sectionPositions.get(section);
	}

	// 监听滚动事件
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
			int section = getSectionForPosition(firstVisibleItem);
			// lastSection starts at -1, so the first scroll event always notifies. clickListener2
			// must be set by then, or the call throws NullPointerException.
			if (section != lastSection) {
				lastSection = section;
				Bundle tmp = new Bundle();
				tmp.putInt("index", section);
				clickListener2.doFunction(tmp);
			}
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object[] getSections() {
		return sectionPositions.keySet().toArray();
	}

	@Override
	public void setClickListener(CardEventListener clickListener) {
		// Stores the listener in clickListener2, so the parent's clickListener stays null.
		this.clickListener2 = clickListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
