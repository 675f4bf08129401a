/*
 * Abstract base for screens that page fragments in a ViewPager under a tab strip. onCreate reads
 * the title and starting tab from intent extras, inflates the subclass layout and runs initTabs,
 * which finds the views, lets setupTabs fill mTabInfos and attaches a SlidViewPagerAdapter that
 * builds one fragment per TabInfo. The starting tab is clamped to the tab count before the pager
 * is moved to it. Pager adapter state is saved and restored under the "adapter" key, and activity
 * results are forwarded to the fragment on the current page.
 */
package com.qq.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.ReaderScreenUtil;
import com.qq.reader.view.SlipedFragmentStatePagerAdapter;
import com.qq.reader.widget.ReaderTabLayout;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

public abstract class AbsReadBaseTabActivity extends ReaderBaseActivity {
	public int mSelectedTab = 0;
	public ViewPager mViewPager;
    public SlidViewPagerAdapter mPagerAdapter;
	public View mTabContainer;
	public ReaderTabLayout mTabLayout;

	public ImageView mBackButton;
	public String mTitle;
	public ArrayList<TabInfo> mTabInfos = new ArrayList<TabInfo>();
	public final boolean[] mFlags = new boolean[2];
	public ArrayList<View> mTabViews = new ArrayList<View>();
	public View mBottomDivider;
	public View mTabDivider;

	/**
	 * Inner class so it can read the activity's mTabInfos and mViewPager whenever the pager asks
	 * for a page.
	 */
	public class SlidViewPagerAdapter extends SlipedFragmentStatePagerAdapter {
        /**
         * Handed to every fragment it builds as its lazy-load setting; true unless changed.
         */
        public boolean mPreloadFlag = true;

		public SlidViewPagerAdapter() {
			super(getSupportFragmentManager());
		}

        @Override
        @Nullable
		public CharSequence getPageTitle(int position) {
            return mTabInfos.get(position).title;
		}

		/**
		 * Returns null for positions outside mTabInfos; otherwise it reuses the TabInfo's existing
		 * fragment or creates one through its class's no-argument constructor.
		 */
		public final BaseFragment instantiateFragment(int position) {
            TabInfo info = null;
            if (mTabInfos != null && position < mTabInfos.size()) {
                info = mTabInfos.get(position);
            }
            if (info != null) {
                Class<?> cls = info.cls;
                BaseFragment fragment = info.mFragment;
                if (fragment == null) {
                    try {
                        fragment = (BaseFragment) cls.newInstance();
                    } catch (InstantiationException e) {
                        Log.printErrStackTrace("SlidViewPagerAdapter", e, null, null);
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        Log.printErrStackTrace("SlidViewPagerAdapter", e, null, null);
                        e.printStackTrace();
                    }
                }
                // Arguments, title and lazy-load setting are applied on every call, including to a
                // reused fragment.
                fragment.setHashArguments(info.args);
                fragment.setTabTitle(info.title);
                fragment.setLazyLoad(mPreloadFlag);

                Log.d("devStat",getClass().getSimpleName()+" "+(mViewPager.getCurrentItem() == position));
                // Only the fragment built for the pager's current item is flagged as the current
                // page.
                if (mViewPager.getCurrentItem() == position) {
                    fragment.setIsCurrentPage(true);
                }
                return fragment;
            }
            return null;
		}

        @Override
        public int getCount() {
            if (mTabInfos == null) {
                return 0;
            } else {
                return mTabInfos.size();
            }
        }

        @Override
        public BaseFragment getItem(int position) {
            return instantiateFragment(position);
        }
	}

	/**
	 * Subclass hooks: the action bar title, the layout to inflate (0 skips layout and tab setup),
	 * and setupTabs, which fills mTabInfos during initTabs.
	 */
	public abstract String getTitleText();

	public abstract int getLayoutResId();

	public abstract void setupTabs(Bundle savedInstanceState);
	@Override
	public boolean isHomeAsUpEnabled() {
		return true;
	}
	public void onBackClicked() {
		finish();
	}

    /**
     * Asks the adapter for the fragment at the pager's current position; onActivityResult checks
     * the result for null before forwarding.
     */
    public BaseFragment getCurrentFragment() {
        return mPagerAdapter.getFragmentAt(mViewPager.getCurrentItem());
    }


    private void initTabs(Bundle savedInstanceState) {
        mBackButton = findViewById(R.id.btn_back);
        if (mBackButton != null) {
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
        }
        mTabContainer = findViewById(R.id.tab_container);
        mTabLayout = findViewById(R.id.tab_layout);
        mTabDivider = findViewById(R.id.tab_divider);
        mBottomDivider = findViewById(R.id.bottom_divider);
        mViewPager = findViewById(R.id.view_pager);
        // setupTabs runs after the views are found and before the adapter is attached, so
        // mTabInfos must be filled by the time it returns.
        setupTabs(savedInstanceState);
        getReaderActionBar().setTitle(getTitleText());
        if (mTabInfos != null && mTabInfos.size() > 0) {
            mTabContainer.setVisibility(View.VISIBLE);

            int size = mTabInfos.size();
            int width = AppConstant.screenWidth / size;
            int paddingLeft = width / 8;
            if (size == 2 || size == 3) {
                paddingLeft = (width - getResources().getDimensionPixelOffset(R.dimen.tab_indicator_width)) / 2;
            }
            mTabLayout.setLineRightAndLeftPadding(0,0);
        }
        mPagerAdapter = new SlidViewPagerAdapter();

        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mPagerAdapter);

        // With one tab or none, the tab divider, bottom divider and tab container are hidden; if
        // no tab container was found, the fallback container is looked up instead.
        if (mTabInfos == null || mTabInfos.size() <= 1) {
            setTabVisibility(View.GONE);
            mBottomDivider.setVisibility(View.GONE);
            if (mTabContainer == null) {
                mTabContainer = findViewById(R.id.tab_container_fallback);
            } else {
                mTabContainer.setVisibility(View.GONE);
            }
        }

        mTabLayout.setViewPager(mViewPager);

        final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int i) {
                Log.d("reddot", "AbsBaseTabActivity onPageSwlected "+ i);


				mSelectedTab = i;
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		};
        // When the channel check passes, the listener goes straight on the ViewPager; otherwise it
        // is registered through the tab layout. Either way it only records the selected tab.
        if (ChannelChecker.isOppo()) {
            mViewPager.addOnPageChangeListener(pageChangeListener);
        } else {

            mTabLayout.addPageListener(pageChangeListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

	public void onPageSelected(int i) {
        mSelectedTab = i;

    }

	/**
	 * The tab divider is left untouched when the channel check passes.
	 */
	public void setTabVisibility(int visible) {
        if (!ChannelChecker.isOppo()) {
            mTabDivider.setVisibility(visible);
        }
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the current fragment before the activity's own handling.
        if (getCurrentFragment() != null) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware acceleration is requested only when the reader screen is not immersive.
        if(!ReaderScreenUtil.isImmersive()){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        // With no extras getExtras() returns null and the lookup throws; the exception is caught,
        // leaving mTitle null and mSelectedTab at 0.
        try {
            Bundle bundle = getIntent().getExtras();
            mTitle = bundle.getString("LOCAL_STORE_IN_TITLE");



            mSelectedTab = bundle.getInt("mSelectTabPos");
            Log.d("reddot", "AbsBaseTabAct onCreate mSelectTabPos "+ mSelectedTab+" mTitle "+ mTitle);




        } catch (Exception e) {

            e.printStackTrace();
        }
        int layourtId = getLayoutResId();
        if(layourtId != 0) {
            setContentView(layourtId);

            initTabs(savedInstanceState);
        }
        if(mTabInfos != null && mTabInfos.size()>0) {
            // An out-of-range tab falls back to the first one, so position 5 with three tabs
            // becomes 0.
            if(mSelectedTab > mTabInfos.size()-1){
                mSelectedTab = 0;
            }
            onPageSelected(mSelectedTab);
        }
        mViewPager.setCurrentItem(mSelectedTab);

    }







	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the adapter from the state stored under "adapter" by onSaveInstanceState;
		// mPagerAdapter must already exist from onCreate.
		Parcelable p = savedInstanceState.getParcelable("adapter");
        mPagerAdapter.restoreState(p, null);
	}


	@Override
	public void onSaveInstanceState(Bundle saveInstanceState) {
        // Stored before calling super so the key is in the bundle the framework keeps.
        saveInstanceState.putParcelable("adapter", mPagerAdapter
                .saveState());
		super.onSaveInstanceState(saveInstanceState);
	}
}
