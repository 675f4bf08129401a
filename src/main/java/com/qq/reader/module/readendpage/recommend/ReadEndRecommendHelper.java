/*
 * Drives the read-end page's recommendation area: bindViews looks up the store button, the
 * add-to-shelf button and the scroll view, attaches click and scroll handlers, and subscribes to
 * the activity-scoped ReadEndViewModel so book and title changes reach the views. The shelf
 * button's label, text colour and tint are recomputed from the bookmark store by updateShelfState
 * whenever the book changes, a shelf add finishes, or refresh is called. The activity is held
 * weakly and the click handlers do nothing once it is gone. bindViews must run before
 * updateShelfState, refresh or updateTextColor, because those use the view fields it assigns.
 */
package com.qq.reader.module.readendpage.recommend;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ClickUtils;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.module.readendpage.ReaderEndPagerBookBean;
import com.qq.reader.module.readendpage.model.ReadEndViewModel;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.ReaderThemeUtils;
import com.tencent.mars.xlog.Log;

import app.ad.route.ReaderJumpUtil;
import app.bookdetail.BookDetailController;
import book.intro.BookIntroListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import reader.util.ViewFader;
import threading.MainThreadRunner;

/**
 * 阅读结束页推荐区域辅助类
 */
public class ReadEndRecommendHelper {

    /**
     * get() returns null once the activity has been collected; the click handlers check for that
     * before acting.
     */
    public final WeakReference<Activity> activityRef;
    public TextView actionButton;
    /**
     * 加入书架按钮
     */
    public View addShelfView;
    public NestedScrollView scrollView;
    public final int pageIndex;
    /**
     * Carries fade state between scroll events; the same instance is passed to
     * ViewFader.onScrollTo on every scroll.
     */
    public final ViewFader.FadeState scrollExposure = new ViewFader.FadeState();
    /**
     * 统一ViewModel管理对象
     */
    public final ReadEndViewModel viewModel;

    /**
     * @param activity  Activity对象
     * @param pageIndex 阅读流索引
     */
    public ReadEndRecommendHelper(Activity activity, int pageIndex) {
        this.activityRef = new WeakReference<>(activity);
        // The cast throws ClassCastException unless the activity is a FragmentActivity; the
        // provider is scoped to the activity, so every user in that activity shares one
        // ReadEndViewModel.
        this.viewModel = new ViewModelProvider((FragmentActivity) activity).get(ReadEndViewModel.class);
        this.pageIndex = pageIndex;
    }

    /**
     * Returns "" while no book has been posted to the book LiveData; String.valueOf turns the bid
     * into its text form.
     */
    public final String getBookId() {
        if (viewModel != null && viewModel.getBookLiveData() != null) {
            ReaderEndPagerBookBean bookBean = viewModel.getBookLiveData().getValue();
            if (bookBean != null) {
                return String.valueOf(bookBean.getBid());
            }
        }

        return "";
    }

    /**
     * The current state value is unboxed to an int and used as the progress position; a missing
     * LiveData or null value gives 0.
     */
    public final int getProgress() {
        if (viewModel.getStateLiveData() != null) {
            if (viewModel.getStateLiveData().getValue() != null) {
                return viewModel.getStateLiveData().getValue();
            }
        }
        return 0;
    }

    /**
     * The given view must contain a TextView with id read_end_title, or this throws.
     */
    public static void setViewText(final View view, String str) {
        ((TextView) view.findViewById(R.id.read_end_title)).setText(str);
    }

    public void bindViews(final View view) {
        actionButton = view.findViewById(R.id.go_store_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityRef.get() == null) {
                    return;
                }
                // A click counted as too fast shows the action tip toast instead of opening the
                // store.
                if (!ClickUtils.isFastClick() && activityRef.get() != null) {
                    ReaderJumpUtil.jumpToBookStore(activityRef.get(), null);
                    reportAlsoReadColumn();
                } else {
                    ToastUtil.show(R.string.read_end_action_tip);
                }
            }
        });

        ((TextView) (addShelfView = view.findViewById(R.id.add_shelf_layout)).findViewById(R.id.add_shelf_text)).setTextSize(14);

        // Only the first page (pageIndex 0) shows the shelf button; a restricted channel hides it
        // on every page, so pageIndex 0 there still ends up GONE.
        if (pageIndex > 0) {
            addShelfView.setVisibility(View.GONE);
        } else {
            addShelfView.setVisibility(View.VISIBLE);
        }
        if (ChannelChecker.isRestrictedChannel()) {
            addShelfView.setVisibility(View.GONE);
        }
        addShelfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (activityRef.get() == null) {
                    return;
                }

                // Continues only when isNetReqInterceptOn returns true; otherwise it shows the
                // same tip toast as a too-fast store click and stops.
                boolean netReqInterceptOn = NetworkInterceptUtils.isNetReqInterceptOn();
                if (!netReqInterceptOn) {
                    ToastUtil.show(R.string.read_end_action_tip);
                    return;
                }
                BookHandleService bookHandleService = ServiceLocator.getService(BookHandleService.class);
                // The book is only added after its info loads. Both outcomes post their UI work
                // through MainThreadRunner instead of touching views inside the callback.
                final BookDetailController bookInfoHandler = bookHandleService.getBookInfoHandler(getBookId());
                bookInfoHandler.setListener(new BookIntroListener() {
                    @Override
                    public void onLoaded(JSONObject jSONObject) {
                        // After the add, the posted refresh re-queries the bookmark store, so the
                        // label switches to the on-shelf text only if the book is now found there.
                        bookInfoHandler.addToShelfSimple(true);
                        MainThreadRunner.post(this::refreshShelfState);
                    }

                    @Override
                    public void onFailed(int i) {
                        Log.e("ReadEndRecommendHelper", "QueryBookInfo error code = " + i);
                        MainThreadRunner.post(this::showQueryError);
                    }

                    private void refreshShelfState() {
                        updateShelfState(getBookId());
                    }

                    private void showQueryError() {
                        ToastUtil.show(R.string.query_book_info_failed);
                    }

                });
                // Runs right after the listener is set, so the click is reported whether or not
                // the info query later succeeds.
                reportAddShelfClick();
            }
        });
        scrollView = (NestedScrollView) view.findViewById(R.id.read_end_scroll_view);
        // The scroll listener needs API 23; on older devices neither the scroll count nor the
        // header fade is updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // postValue delivers on the main thread, and several posts made before
                    // dispatch collapse into the last scrollY.
                    viewModel.getCountLiveData().postValue(scrollY);
                    ViewFader.onScrollTo(view.findViewById(R.id.read_end_header), scrollY, scrollExposure);
                }
            });
        }

        // Both observers use the activity as their lifecycle owner, so the activity must implement
        // LifecycleOwner and the observers are removed when it is destroyed.
        if (activityRef.get() != null) {
            viewModel.getBookLiveData().observe((LifecycleOwner) activityRef.get(), new Observer<ReaderEndPagerBookBean>() {
                @Override
                public void onChanged(ReaderEndPagerBookBean bookBean) {
                    onBookChanged(bookBean);
                }
            });
            viewModel.getTitleLiveData().observe((LifecycleOwner) activityRef.get(), new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    setViewText(view, s);
                }
            });
        }

        // Sets the store button's colour once at bind time; later theme changes need another call.
        updateTextColor();
    }


    /**
     * Sends the current book id, the progress as position and the current author as column id.
     */
    public final void reportAddShelfClick() {
        new StatEvent2.StatEventBuilder("reading")
                .setElementName("alsoaddshelfButton")
                .setDataType("bid")
                .setDataId(getBookId())
                .setPosition(getProgress())
                .setColumnId(viewModel.getCurrentAuthor())
                .build().report();
    }

    public final void reportAlsoReadColumn() {
        new StatEvent2.StatEventBuilder("reading")
                .setElementName("alsoReadColumn")
                .setDataType("store")
                .build().report();
    }

    public void updateShelfState(String bid) {
        boolean isNightMode = ReaderThemeUtils.isNightTheme();
        final TextView textView = addShelfView.findViewById(R.id.add_shelf_text);
        addShelfView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(isNightMode ? "#333333" : "#4D4D4D")));

        // The label depends only on whether the bookmark store has an entry for bid; an empty bid
        // is queried as is.
        if (isNotOnShelf(bid)) {
            // 未加入书架
            textView.setText("加入书架");
            textView.setTextColor(CommonUtility.getColor(isNightMode ? R.color.add_shelf_text_night : R.color.add_shelf_text_day));
        } else {
            // 已加入书架
            textView.setText("已加入书架");
            textView.setTextColor(CommonUtility.getColor(R.color.on_shelf_text));
        }
    }

    public final void updateTextColor() {
        // Reads night mode from CommonConfig.isNightMode, while updateShelfState reads
        // ReaderThemeUtils.isNightTheme.
        if (CommonConfig.isNightMode) {
            actionButton.setTextColor(CommonUtility.getColor(R.color.action_button_text_night));
        } else {
            actionButton.setTextColor(CommonUtility.getColor(R.color.action_button_text_day));
        }
    }

    /**
     * 书籍发生变化
     */
    private void onBookChanged(ReaderEndPagerBookBean readEndPagerBookBean) {
        // Concatenating with "" turns the bid into text; a null bean throws here.
        String bid = readEndPagerBookBean.getBid() + "";
        updateShelfState(bid);
    }


    /**
     * True when queryBook returns null, meaning the bookmark store has no entry for this id.
     */
    public final boolean isNotOnShelf(String str) {
        BookHandleService bookHandleService = (BookHandleService) ServiceLocator.getService(BookHandleService.class);
        return bookHandleService.getBookmarkHandle().queryBook(str) == null;
    }

    public void refresh() {
        updateShelfState(getBookId());
    }
}
