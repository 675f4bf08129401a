/*
 * Fragment form of the tabbed screen. The subclass layout is inflated once into rootView, and
 * onViewCreated then runs initViews. initViews binds the title, back button, tab strip and pager,
 * calls initContent to fill tabInfos, and attaches an adapter that builds child fragments from
 * that list. Back closes the host activity, and adapter state is written to the bundle key
 * "adapter".
 */
package com.qq.reader.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.appcommon.R;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.view.SlipedFragmentStatePagerAdapter;
import com.qq.reader.widget.ReaderTabLayout;
import com.qq.reader.widget.ReaderViewPager;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

import app.config6.AppPaths;

/**
 * 有tab的抽象Fragment
 */
public  abstract class AbsBaseTabFragment extends ReaderBaseFragment {
    public SlidViewPagerAdapter pagerAdapter;
    public TextView titleView;
    public ImageView          backButton;
    public ReaderTabLayout    tabLayout;

    public View                      pagerBar;
    public View                      tabDivider;
    public View                      tabContainer;
    public ReaderViewPager           viewPager;
    /**
     * Tab descriptions in pager order; the adapter count reads this list.
     */
    public ArrayList<TabInfo>        tabInfos        = new ArrayList<>();
    public ArrayList<View>           tabViews        = new ArrayList<>();
    /**
     * Inflated once and reused, so the same view is returned if onCreateView runs again.
     */
    public View rootView;

    /**
     * Uses this fragment's child fragment manager, so it must be built while the fragment is
     * attached.
     */
    public class SlidViewPagerAdapter extends SlipedFragmentStatePagerAdapter {

        public SlidViewPagerAdapter() {
            super(getChildFragmentManager());
        }


        /**
         * create fragment
         *
         * @param position
         * @return
         */
        @SuppressWarnings("unchecked")
        public final BaseFragment createFragment(int position) {
            // There is no range check here, so position must lie within tabInfos.
            TabInfo tabInfo = tabInfos.get(position);
            BaseFragment f = null;
            if (tabInfo != null) {
                Class cls = tabInfo.cls;
                // A fragment stored in TabInfo is reused, otherwise a new one comes from the
                // no-argument constructor. Unlike the activity adapter, no lazy-load flag is
                // applied.
                f = tabInfo.mFragment;
                if (f == null) {
                    try {
                        f = (BaseFragment) cls.newInstance();
                    } catch (Exception e) {
                        Log.printErrStackTrace("SlidViewPagerAdapter", e, null, null);
                        e.printStackTrace();
                    }
                }
                f.setHashArguments(tabInfo.args);
                f.setTabTitle(tabInfo.title);


                Log.d("devStat", getClass().getSimpleName() + " " + (viewPager.getCurrentItem() == position));
                // Only the fragment created for the pager's visible index is marked current.
                if(viewPager.getCurrentItem() == position){
                    f.setIsCurrentPage(true);
                }
            }
            return f;
        }

        @Override
        public int getCount() {
            return tabInfos == null?0: tabInfos.size();
        }

        @Override
        public BaseFragment getItem(int position) {
            return createFragment(position);
        }

    }

    public abstract String getTitleText();

    /**
     * Finishes the host activity only while attached; a detached fragment ignores the click.
     */
    public void onBackClicked() {
        if(getActivity() != null)
            getActivity().finish();

    }

    /**
     * Returns early until onCreateView has inflated rootView. The tabs are handed to the strip
     * before initContent runs; setViewPager at the end links the strip to the pager once the
     * adapter exists.
     */
    public final void initViews(Bundle savedInstanceState) {
        if(rootView == null)
            return;
        titleView = rootView.findViewById(R.id.title);
        backButton = rootView.findViewById(R.id.back_btn);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
        }
        tabContainer = rootView.findViewById(R.id.tab_container);
        tabLayout = rootView.findViewById(R.id.tabs);
        tabLayout.setTabs(tabInfos, 2);
        tabLayout.setShouldExpand(true);
        pagerBar = rootView.findViewById(R.id.pager_bar);
        tabDivider = rootView.findViewById(R.id.tab_divider);
        viewPager = rootView.findViewById(R.id.pager);
        initContent(savedInstanceState);
        // Set after initContent, so the subclass can prepare there what getTitleText returns.
        titleView.setText(getTitleText());

        if (null != tabInfos && tabInfos.size() > 0) {
            if (tabContainer != null)
                tabContainer.setVisibility(View.VISIBLE);
            // calc padding ,the views will show on center
            int tabCount = tabInfos.size();
            int tabLayoutWidth = AppConstant.screenWidth;
            int itemWidth = tabLayoutWidth / tabCount;
            int paddingRigitAndLeft4Line = itemWidth / 8;
            if (tabCount == 2 || tabCount == 3) {
                paddingRigitAndLeft4Line = (itemWidth - getResources().getDimensionPixelOffset(R.dimen.tab_line_width)) / 2;
            }
        }

        pagerAdapter = new SlidViewPagerAdapter();
        // Keeps two pages on each side of the current one, so with three tabs every child fragment
        // stays alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        // With zero or one tab the bar and divider are hidden directly, without the channel and
        // compatible-mode checks that the activity applies.
        if (null == tabInfos || tabInfos.size() <= 1) {
            pagerBar.setVisibility(View.GONE);
            tabDivider.setVisibility(View.GONE);
            if (tabContainer == null)
                tabContainer = rootView.findViewById(R.id.title_container);
            else
                tabContainer.setVisibility(View.GONE);
        }
        tabLayout.setViewPager(viewPager);
    }


    public abstract int getLayoutId();

    public abstract void initContent(Bundle savedInstanceState);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null){
            // Inflated with no parent, so the layout root's layout params are not resolved against
            // a container.
            rootView = inflater.inflate(getLayoutId(), null);
        }
        return rootView;
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        // pagerAdapter must already exist, which initViews ensures once the view has been created.
        Parcelable parcelable = pagerAdapter.saveState();
        outState.putParcelable("adapter", parcelable);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needs an attached activity; the flag goes on the host window for every device model
        // except the named one.
        if (!"Meizu_M040".equals(AppPaths.deviceModelName) && getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        initViews(savedInstanceState);
    }

}
