package com.qq.reader.view;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.qq.reader.fragment.BaseFragment;

/**
 * Pager adapter of the tab pages: one fragment per page, made on demand by {@link #getItem} and
 * kept only as saved state once it slides out of range. The page in view is told through
 * setUserVisibleHint, which drives the fragments' page shown / hidden events.
 */
public abstract class SlipedFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final SparseArray<Fragment> liveFragments = new SparseArray<>();

    public SlipedFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            liveFragments.put(position, (Fragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        liveFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The page's fragment while it is made (in or near view), else null. */
    public BaseFragment getFragmentAt(int position) {
        Fragment fragment = liveFragments.get(position);
        return fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
    }
}
