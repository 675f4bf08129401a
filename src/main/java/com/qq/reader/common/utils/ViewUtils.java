/*
 * View lookup helpers. One caches findViewById results per root in a SparseArray stored in the
 * root's tag under tagKey; another searches descendants recursively by tag.
 */
package com.qq.reader.common.utils;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.qq.reader.baseui.R;

import java.util.ArrayList;

public class ViewUtils {
	public static <T extends View> T findViewCached(View view, int id) {
		if (view == null) {
			return null;
		}
		// The cast is unchecked, so the tagKey slot must only ever hold this SparseArray.
		SparseArray<View> views = ((SparseArray<View>) view.getTag(tagKey));
		if (views == null) {
			views = new SparseArray<View>();
			view.setTag(tagKey, views);
		}

		View cachedView = views.get(id);
		if (cachedView == null) {
			// The first lookup of an id on this root calls findViewById; later calls return the
			// stored reference.
			cachedView = view.findViewById(id);
			// let it cache a null value so we don't have to search for it again
			views.put(id, cachedView);
		}
		return (T) cachedView;
	}

	/**
	 * Never performs a lookup; it is true only when findViewCached has already stored a non-null
	 * view for this id on this root.
	 */
	public static boolean hasCachedView(View view, int id) {
		SparseArray<View> views = ((SparseArray<View>) view.getTag(tagKey));
		if (views == null)
			return false;

		View cachedView = views.get(id);
		if (cachedView == null)
			return false;
		return true;
	}

	public static final int tagKey = R.string.Z0;

	/**
	 * The search is depth-first: a group's matching descendants are added before the group itself,
	 * and the root is not tested. Tags are compared with equals against the given String.
	 */
	public static  ArrayList<View> findViewsByTag(ViewGroup root, String tag) {
		ArrayList<View> views = new ArrayList<View>();
		final int childCount = root.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = root.getChildAt(i);
			if (child instanceof ViewGroup) {
				views.addAll(findViewsByTag((ViewGroup) child, tag));
			}

			final Object rootTag = child.getTag();
			if (rootTag != null && rootTag.equals(tag)) {
				views.add(child);
			}
		}
		return views;
	}
}
