/*
 * Caches findViewById results per root view in a SparseArray stored as a tag on that root.
 */
package widget;

import android.util.SparseArray;
import android.view.View;

import com.qq.reader.audiobook.R;

public class ViewFinder {
	public static final int tagKey = R.string.e1;

	public static <T extends View> T find(final View rootView, final int id) {
		if (rootView==null) return null;
		SparseArray<View> container = (SparseArray<View>) rootView.getTag(tagKey);
		if (container==null){
			container = new SparseArray<>();
			rootView.setTag(tagKey,container);
		}

		// A lookup that finds no view stores null, so the next call for that id searches the tree
		// again.
		View view = container.get(id);
		if (view==null){
			view = rootView.findViewById(id);
			container.put(id,view);
		}
		return (T) view;
	}
}
