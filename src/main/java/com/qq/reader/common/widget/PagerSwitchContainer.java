/*
 * Builds a horizontally scrolling strip of tab views from a TabInfo list, one per ViewPager page,
 * and keeps the strip's scroll and the selected tab's look in step with paging. setTabList must
 * come before setViewPager, which registers the PageChangeRelay as the pager's listener and calls
 * populateTabs to inflate the tabs. From then on the relay drives the strip: scroll callbacks move
 * it through scrollToTabIfNeeded, and selection callbacks flip the selected state and colours.
 * Each event is then passed on to the optional external and title listeners. currentPage is the
 * one value that survives a save and restore of instance state.
 */
package com.qq.reader.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.qq.reader.baseui.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.widget.ReaderViewPager;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

/**
 * Horizontally scrolling tab strip bound to a ReaderViewPager. It holds one child view per
 * adapter page, and its scroll follows paging.
 */
public class PagerSwitchContainer extends HorizontalScrollView{
	
	public interface TabTextUpdateListener {
		
	}
	
	/**
	 * Page count read from the adapter in populateTabs; the tab-view loops and the empty check in
	 * scrollToTabIfNeeded rely on it matching the number of child views.
	 */
	public int tabCount;

    /**
     * 标签列表
     */
    public ArrayList<TabInfo> tabs;

    /**
     * 标签布局
     */
    public LinearLayout.LayoutParams tabLayoutParams;
    public ReaderViewPager viewPager;
    /**
     * Single relay registered on the pager; it updates the strip first, then forwards each event
     * to externalPageListener and titleListener.
     */
    public final PageChangeRelay pageListener = new PageChangeRelay();
    public ViewPager.OnPageChangeListener externalPageListener;
    public ViewPager.OnPageChangeListener titleListener;

    public Context context;

    /**
     * 标签布局对象，用于显示标签
     */
    public LinearLayout tabContainer;
    /**
     * Page the strip last followed during a swipe or first layout, and the only value written to
     * saved state.
     */
    public int currentPage = 0;

    /**
     * 是否自动滚动
     */
    public boolean autoScroll = true;

    /**
     * 滚动位置
     */
    public int scrollOffset = 52;

    /**
     * 字体颜色
     */
    public int textColor = 0x2AD181;

    public Scroller scroller;
    /**
     * Last scroll x requested through scrollTo, kept so that repeat calls with the same target are
     * skipped.
     */
    public int lastScrollX = 0;
    /**
     * Index of the tab view currently marked selected, so onPageSelected can clear it when another
     * page is chosen.
     */
    public int previousSelected = 0;
    /**
     * Position from the most recent onPageScrolled call, used to tell a swipe to a neighbour from
     * a jump across several pages.
     */
    public int lastScrolledPage = 0;
    public PagerSwitchContainer(Context context) {
        this(context, null);
    }

    public PagerSwitchContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 选中的标签
     */
    public int getCurrentPagerViewItem(){
    	
    	// Stays -1 when no pager is attached or reading the current item throws, so callers must
    	// handle -1.
    	int currentItem = -1;
    	
    	try{
    		
    	if(null != viewPager){
    		
    		currentItem = viewPager.getCurrentItem();
    		
    		
    	}
    	
    	
    	
    	}catch(Exception e){
    		
    		Log.printErrStackTrace("PagerSlidingTabStrip", e, null, null);
    		e.printStackTrace();
    		
    	}
    		
    		return currentItem;
    }
    
    
    public PagerSwitchContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // 填充
        setFillViewport(true);
        // Clears the will-not-draw flag so the view's own drawing step runs.
        setWillNotDraw(false);

        // 初始化标签布局对象
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);

        tabContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(tabContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts the 52 dp default into pixels for this screen, e.g. 104 px at a density of 2.
        // scrollToTabIfNeeded subtracts it to leave that much room to the left of the followed
        // tab.
        scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);

    	// Shared by every tab: the width wraps the tab's content and the height fills the strip.
    	tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scroller = new Scroller(context);
    }

    /**
     * Adds view as the tab at position. A click switches the pager and animates only to an
     * adjacent page: from page 0, tab 1 slides while tab 3 jumps at once. The insert index must
     * not exceed the current child count.
     */
    public void addTab(final int position, View view) {
    	view.setFocusable(true);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取上次页码与当前页码的差值
                int deltaPage = Math.abs(viewPager.getCurrentItem() - position);

                // 如果间隔大于1页，则取消动画
                if(deltaPage > 1)
                    viewPager.setCurrentItem(position, false);
                else
                    viewPager.setCurrentItem(position, true);
            }

        });

        int paddingDp = CommonUtility.dip2px(4.0f);
        view.setPadding(paddingDp, 0, paddingDp, 0);
        tabContainer.addView(view, position, tabLayoutParams);
    }

    private int getCenterPosition() {
        return getMeasuredWidth() / 2;
    }

    /**
     * 根据标签位置获取滚动位置
     * @param position  标签位置
     * @param positionOffsetPixels 标签宽度偏移像素
     * @return  滚动位置
     */
    public final int getScrollOffsetForTab(int position, int positionOffsetPixels) {
        // The target scroll x is the tab's left edge plus the swipe offset, minus a threshold of
        // half the strip width less 1.5 first-tab widths; at or below the threshold it is 0. E.g.
        // a 1080 px strip with a 200 px first tab gives a threshold of 240, so a tab at left 600
        // scrolls to 360 and one at 150 gives 0. The first tab's width is used for every tab, and
        // position must have a child view.
        float left = tabContainer.getChildAt(position).getLeft() + positionOffsetPixels;
        if (left > getCenterPosition() - tabContainer.getChildAt(0).getMeasuredWidth() * 1.5f) {
        	return (int) (left - (getCenterPosition() - tabContainer.getChildAt(0).getMeasuredWidth() * 1.5f));
        }else {
        	return 0;
        }

    }

    public void populateTabs() {
        tabContainer.removeAllViews();
        // Needs an adapter, plus a tabs list with at least as many entries as pages, or tabs.get
        // throws.
        tabCount = viewPager.getAdapter().getCount();

        // 遍历标签
        for (int i = 0; i < tabCount; i++) {

            TabInfo tab = tabs.get(i);

            // Each tab is inflated without a parent; addTab attaches it with tabLayoutParams.
            View view = LayoutInflater.from(context).inflate(R.layout.x, null);
            TextView t = view.findViewById(R.id.I0);
            final ImageView protectRecordIcon = view.findViewById(R.id.H0);
            setNormalTabIcon(protectRecordIcon, tab);
            t.setText(tab.title);
            addTab(i, view);
        }
        // Colours the tabs for the pager's current item before any selection event arrives.
        refreshTabStyles();


        // 设置监听
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // Removed at once so it runs on the first layout only; by then the tab widths are
                // measured, which the scroll calculation needs.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                currentPage = viewPager.getCurrentItem();
                scrollToTabIfNeeded(currentPage, 0);
            }
        });

            // Seeds swipe and selection tracking with the pager's current page so the first events
            // compare against it.
            lastScrolledPage = viewPager.getCurrentItem();
            View selectedTab = tabContainer.getChildAt(lastScrolledPage);
            if (selectedTab != null)
                selectedTab.setSelected(true);
        // Matches the current child being marked selected above.
        previousSelected = lastScrolledPage;

    }
	 /**
	  * Picks the unselected icon from tab.sex values 1 to 4; any other value, or a null tab,
	  * leaves the icon as it was.
	  */
	 public final void setNormalTabIcon(final ImageView icon, TabInfo tab) {
		 if (null == tab) {
			 return;
		 }
		 switch(tab.sex){
	 	 case 1:
	 		 icon.setImageResource(R.drawable.S);
	 		 break;
		 case 2:
			 icon.setImageResource(R.drawable.U);
			 break;
		 case 3:
			 icon.setImageResource(R.drawable.Y);
			 break;
		 case 4:
			 icon.setImageResource(R.drawable.W);
			 break;
		 }
	 }

    /**
     * 设置选中标签图标
     * @param icon  图标视图
     * @param tab  标签信息
     */
    public final void setSelectedTabIcon(final ImageView icon, TabInfo tab) {
		 if (null == tab) {
			 return;
		 }

		 // Uses the same four sex values as setNormalTabIcon, mapped to the selected variants, so
		 // the two switches must change together.
		 switch(tab.sex){
	 	 case 1:
	 		icon.setImageResource(R.drawable.T);
	 		break;
		 case 2:
		 	icon.setImageResource(R.drawable.V);
		 	break;
		 case 3:
		     icon.setImageResource(R.drawable.Z);
		     break;
		 case 4:
		     icon.setImageResource(R.drawable.X);
		     break;
		 }
    }

    /**
     * 刷新标签样式
     */
    public void refreshTabStyles() {
        // Does nothing before a pager is attached.
        if (viewPager != null) {
            applyTabColors(viewPager.getCurrentItem());
        }
    }

    /**
     * 应用标签颜色
     * @param currentItem 标签位置
     */
    public final void applyTabColors(int currentItem) {
        // An exception on any tab, such as a missing child view, stops the loop and leaves the
        // later tabs with their old colours.
        try{
            for(int i = 0; i < tabCount; i++) {
                View c = tabContainer.getChildAt(i);
                TextView textView = c.findViewById(R.id.I0);
                final ImageView protectRecordIcon = c.findViewById(R.id.H0);
                View indicator = c.findViewById(R.id.G0);
                // The selected tab gets the highlight text colour, indicator background and
                // selected icon; every other tab gets the normal set.
                if (i == currentItem) {
                    textView.setTextColor(getResources().getColor(R.color.w));

                    indicator.setBackgroundResource(R.drawable.o);
                    setSelectedTabIcon(protectRecordIcon, tabs.get(i));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.g));

                    indicator.setBackgroundResource(R.drawable.n);
                    setNormalTabIcon(protectRecordIcon, tabs.get(i));
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }
    public void setViewPager(ReaderViewPager pager) {
        this.viewPager = pager;
        // The current item is read before the adapter check, so viewPager and lastScrolledPage are
        // already set when the exception is thrown.
        lastScrolledPage = pager.getCurrentItem();
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        // Replaces the pager's single listener; other code should register through
        // setOnPageChangeListener here to keep receiving page events.
        pager.setOnPageChangeListener(pageListener);
        populateTabs();
    }
    /**
     * Same animation rule as a tab click: only a move of at most one page animates.
     */
    public void setCurrentItem(int position){
        
        // 获取上次页码与当前页码的差值
        int deltaPage = Math.abs(viewPager.getCurrentItem() - position);

        // 如果间隔大于1页，则取消动画
        if(deltaPage > 1)
            viewPager.setCurrentItem(position, false);
        else
            viewPager.setCurrentItem(position, true);

    }

    /**
     * 标签页切换监听
     */
    public class PageChangeRelay implements ViewPager.OnPageChangeListener {

        /**
         * When paging settles, snaps the strip to the current tab with no offset, which also
         * covers jumps that onPageScrolled did not follow; listeners are told after the strip
         * moves.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            // 当页面停止滑动时
            if(state == ViewPager.SCROLL_STATE_IDLE) {
                /**
                 * 滑动到标签位置
                 */
                scrollToTabIfNeeded(viewPager.getCurrentItem(), 0);
            }

            if (externalPageListener != null){
                externalPageListener.onPageScrollStateChanged(state);
            }
            if (titleListener != null) {
            	titleListener.onPageScrollStateChanged(state);
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (tabContainer.getChildCount() > 0) {
                tabContainer.getChildAt(0).getWidth();
                int deltaPage = Math.abs(lastScrolledPage - position);

                // Follows the swipe only within one page of the last reported position. After a
                // jump from 0 to 5, the first callback is skipped and the idle state snaps the
                // strip instead.
                if(deltaPage <= 1)
                {
                    currentPage = position;
                    // The offset in pixels is this tab's width times the swipe fraction, e.g. a
                    // 200 px tab at 0.5 gives 100.
                    scrollToTabIfNeeded(position, (int)(tabContainer.getChildAt(position).getWidth() * positionOffset));
                    //  重绘
                    invalidate();
                }

                // Listeners receive onPageScrolled only while the strip has tab views.
                if (externalPageListener != null) {
                    externalPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
                if (titleListener != null) {
                    titleListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            // Updated on every call, even when the strip did not follow.
            lastScrolledPage = position;

        }

        @Override
        public void onPageSelected(int position) {
            View selectedTab = tabContainer.getChildAt(position);
            if (selectedTab != null)
                selectedTab.setSelected(true);

            View lastTab = tabContainer.getChildAt(previousSelected);
            // Comparing with selectedTab keeps a repeat selection of the same page from clearing
            // its own selected state.
            if (lastTab != null && lastTab != selectedTab) {
                lastTab.setSelected(false);
            }

            previousSelected = position;

            if (externalPageListener != null) {
                externalPageListener.onPageSelected(position);
            }

            if (titleListener != null) {
                titleListener.onPageSelected(position);
            }

            // Colours for the new page are applied after the listeners have run.
            applyTabColors(position);
        }

    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState below; any other Parcelable fails the
        // cast.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.page;
        // Restoring sets only currentPage and requests layout; it moves neither the pager nor the
        // scroll.
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.page = currentPage;
        return savedState;
    }

    public static class SavedState extends BaseSavedState {

        public int page;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Written after the superclass data, the same order in which the Parcel constructor
            // reads it back.
            dest.writeInt(page);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcel in) {
            super(in);
            page = in.readInt();
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        // Stores the value, then re-applies the tab styles, which does nothing until a pager is
        // attached.
        this.textColor = textColor;
        refreshTabStyles();
    }

    public void setTextColorResource(int resId) {
        this.textColor = getResources().getColor(resId);
        refreshTabStyles();
    }


    public final void scrollToTabIfNeeded(int position, final int offset) {
        // With no tabs there are no child views to measure, so nothing scrolls.
        if (tabCount == 0) {
            return;
        }

        int newScrollX = getScrollOffsetForTab(position, offset);

        // Leaves scrollOffset of room to the left of any tab except the first at rest, e.g. a
        // target of 360 becomes 256 with a 104 px offset.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }

        // 如果有新位置
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(lastScrollX, 0);
        }
    }

    /**
     * 设置字体样式
     *
     * @param typeface
     *            字体
     * @param style
     *            样式
     */
    public void setTypeface(Typeface typeface, int style) {
        refreshTabStyles();
    }

    /**
     * Second listener slot; it gets the same events as externalPageListener, right after it.
     */
    public void setOnPageChaneListenerForTitle(ViewPager.OnPageChangeListener pageListener) {
        this.titleListener = pageListener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.externalPageListener = onPageChangeListener;
    }

    /**
     * Must be called before setViewPager, since populateTabs reads this list by page index; the
     * reference is stored as given.
     */
    public void setTabList(ArrayList<TabInfo> tabs){
        this.tabs = tabs;
    }

    public void setUpdateTabTextListener(TabTextUpdateListener listener) {
    }

}
