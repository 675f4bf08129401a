/*
 * Adapts the bookshelf list to the v2 style. It counts rows as an optional top row, an optional
 * header, then the book entries. It binds each book's cover, progress, badges, audio playing state
 * and timing texts onto a reusable ClickUtils item, and reports exposure stat events. getBookCount
 * updates hasBooks and runs refreshCallback, and getHeaderCount and getFooterCount read hasBooks,
 * so the book count has to be taken before those two; getItemCount keeps this order. Each time the
 * header is attached to the window, its shelf buttons switch between the add and manage buttons
 * and the matching stat events are sent.
 */
package com.qq.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.ServiceLocator;
import com.qq.reader.ServiceRouter;
import com.qq.reader.bookshelf.export.R;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.v1.DefaultStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.BookStoreEnum;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.entity.audio.player.core.PlayInfo;
import com.qq.reader.utils.RecommendSettingStore;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;

import app.account.AccountManager;
import app.account.LoginInfoBase;
import audio.player2.AudioPlayer;
import app.config5.BookshelfSettings;
import com.bumptech.glide.request.target.SimpleTarget;
import app.config.AudioTimeSettings;
import com.bumptech.glide.request.transition.Transition;
import app.xmly.AlbumExposureRecord;
import app.elrara.XmlyReporter;

/**
 * 书架 v2 样式 Adapter
 */
public class BookShelfV2Adapter extends BookShelfAdapter {

    /**
     * 刷新按钮状态的回调
     */
    public Runnable refreshCallback;

    /**
     * 标记是否有书籍
     */
    public boolean hasBooks;

    /**
     * 获取书籍数量，同时更新 hasBooks 并触发刷新回调
     *
     * @return int
     */
    @Override
    public int getBookCount() {
        int bookCount = super.getBookCount();
        hasBooks = bookCount > 0;
        // This runs on every count query, including each getItemCount call, so refreshCallback can
        // fire many times during one layout pass.
        if (refreshCallback != null) {
            refreshCallback.run();
        }
        return bookCount;
    }

    /**
     * 有书且书架非空，并且头部容器中有内容时返回 1
     */
    @Override
    public int getHeaderCount() {
        // hasBooks is only as current as the last getBookCount call; getItemCount calls
        // getBookCount first, so the value is fresh there. An empty or null rootView hides the
        // header even when there are books.
        return (hasBooks && !isShelfEmpty()) && rootView != null && rootView.getChildCount() != 0 ? 1 : 0;
    }

    @Override
    public int getFooterCount() {
        // The footer uses the same books-and-non-empty test as the header, but it does not need
        // header content.
        return (hasBooks && !isShelfEmpty()) ? super.getFooterCount() : 0;
    }

    /**
     * 书架非空且顶部容器中有内容时返回 1
     */
    @Override
    public int getTopCount() {
        if (isShelfEmpty()) return 0;
        // The top row exists only when backButton holds at least one child view; a null or empty
        // container gives 0.
        return backButton != null && backButton.getChildCount() != 0 ? 1 : 0;
    }

    @Override
    public boolean isNewShelfStyle() {
        // Returning true makes bindItem treat the last book-item position as the import entry
        // instead of a book.
        return true;
    }

    /**
     * 根据当前的书架布局类型返回对应的 Item 布局资源
     */
    @Override
    public int getItemLayoutRes() {
        int layoutType = BookshelfSettings.getBookshelfLayoutType();
        // Layout type 9011 selects R.layout.o and any other value selects R.layout.i.
        // getSpecialLayoutRes, onBindTop, bindItem and the stat style all branch on the same
        // value.
        if (layoutType == 9011) {
            return R.layout.o;
        } else {
            return R.layout.i;
        }
    }

    @Override
    public int getSpecialLayoutRes() {
        int layoutType = BookshelfSettings.getBookshelfLayoutType();
        if (layoutType == 9011) {
            return R.layout.k;
        } else {
            return R.layout.f;
        }
    }

    @Override
    public int getItemCount() {
        int bookCount = getBookCount();
        int itemCount;
        // A single book is counted without reading data: 1 for the book, 2 when isTopBgColorCustom
        // is set and a top row exists, plus 1 for a header. For example, a custom top background
        // with both top row and header present gives 3.
        if (bookCount == 1) {
            itemCount = 1;
            if (isTopBgColorCustom && getTopCount() != 0) {
                itemCount = 2;
            }
            return getHeaderCount() != 0 ? itemCount + 1 : itemCount;
        }

        // With two or more books the count is the top row, the header, plus every entry
        // in data.
        itemCount = getTopCount() + getHeaderCount();
        // Example: a top row of 1, a header of 0 and 5 entries in data give 6.
        return itemCount + data.size();
    }

    /**
     * 获取封面占位资源
     */
    public int getCoverPlaceholderRes(boolean isDefaultCover) {
        // bindItem passes true for any type other than 1, so type 1 gets R.drawable.d and all
        // other types get R.drawable.c.
        return isDefaultCover ? R.drawable.c : R.drawable.d;
    }

    /**
     * 根据书架是否为空切换按钮的显示状态，并在视图已 attach 时上报埋点
     */
    public final void refreshShelfButtons(View itemView) {
        if (itemView == null) return;
        View addBtn = itemView.findViewById(R.id.w);
        View manageBtn = itemView.findViewById(R.id.v);
        boolean isShelfEmpty = isShelfEmpty();

        // refreshCallback runs here only for a non-empty shelf whose view is attached.
        if (!isShelfEmpty) {
            if (refreshCallback != null) {
                if (itemView.isAttachedToWindow()) {
                    refreshCallback.run();
                }
            }
        }

        try {
            if (addBtn != null) {
                // The add and manage buttons are mutually exclusive: an empty shelf shows only
                // add, a non-empty one shows only manage. An exception is logged at debug level
                // and the method continues to the reporting step.
                addBtn.setVisibility(isShelfEmpty ? View.VISIBLE : View.GONE);
            }
            if (manageBtn != null) {
                manageBtn.setVisibility(isShelfEmpty ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
            Log.d(BaseQuickAdapter.TAG, e.getMessage());
        }

        // Stat events are sent only for an attached view, so a detached header updates its buttons
        // silently. Because onCreateHeader calls this on every attach, the events repeat on each
        // re-attach.
        if (!itemView.isAttachedToWindow()) return;

        // An empty shelf reports exposures for both the add and import entries; a non-empty one
        // reports only the reset-screen button.
        if (isShelfEmpty()) {
            new DefaultStatEvent.Builder("Nshelf")
                    .setPositionId("AddBooks")
                    .setDataType("store")
                    .build()
                    .report();
            new DefaultStatEvent.Builder("Nshelf")
                    .setPositionId("importBooks")
                    .setDataType("entry")
                    .build()
                    .report();
        } else {
            new DefaultStatEvent.Builder("Nshelf")
                    .setPositionId("ResetScreenButton")
                    .setDataType("screen")
                    .build()
                    .report();
        }
    }

    /**
     * 创建 Header 之后的回调。
     * 当 Header 被 attach 到 Window 时，重新刷新按钮状态。
     */
    @Override
    public void onCreateHeader() {
        super.onCreateHeader();
        View itemView = getHeaderView();
        if (itemView == null) return;

        // The listener keeps a reference to itemView and re-runs refreshShelfButtons on each
        // attach, not only the first; detaching does nothing.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                refreshShelfButtons(itemView);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * 在 Adapter 绑定视图完毕后的回调。
     * 根据 Header 是否显示以及书籍项数量，设置头部视图的 Tag。
     */
    @Override
    public void onPostBind() {
        super.onPostBind();
        // Without a header there is no header tag view to update.
        if (getHeaderCount() == 0) return;

        if (isHeaderVisible() && getBookItemCount() == 0) {
            // The tag is set only when the header shows with zero book items, so the value stored
            // in this branch is always 0.
            getHeaderTagView().setTag(R.id.o, getBookItemCount());
        }
    }

    /**
     * 根据当前的布局类型切换顶部按钮的展示形式
     */
    @Override
    public void onBindTop() {
        super.onBindTop();
        // Without a top row there is no top view to bind.
        if (getTopCount() == 0) return;
        View actionView = getTopView();
        View listBtn = actionView.findViewById(R.id.L);
        View gridBtn = actionView.findViewById(R.id.M);

        // Layout 9011 shows gridBtn and hides listBtn; any other layout type shows listBtn
        // instead.
        if (BookshelfSettings.getBookshelfLayoutType() == 9011) {
            gridBtn.setVisibility(View.VISIBLE);
            listBtn.setVisibility(View.GONE);
        } else {
            listBtn.setVisibility(View.VISIBLE);
            gridBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 核心数据绑定方法：为每一个书籍 Item 注入实际数据并处理复杂的 UI 逻辑
     * 处理了封面加载、书名/阅读记录、徽标状态、及播放状态反馈等细节
     */
    @Override
    public void bindItem(BaseViewHolder holder, int itemPosition) {
        // 新样式下最后一项为导入入口，走 else 分支
        if ((isNewShelfStyle() && itemPosition != getBookItemCount() - 1)
                || !isNewShelfStyle()) {
            // Because isNewShelfStyle returns true here, the book branch covers every position
            // except getBookItemCount() - 1. With 4 book items, positions 0 to 2 bind books and
            // position 3 only reports the import entry. A null Mark returns without resetting,
            // leaving the view as it was last bound.
            Mark book = getItem(itemPosition);
            if (book == null) return;
            LoginService loginService = ServiceLocator.getService(LoginService.class);
            LoginInfoBase currentLoginUser = loginService.getLoginUser();
            // currentUin stays null when loggedIn is false or no user is returned; a null uin
            // skips the elapsed-time display further down.
            String currentUin = (!loggedIn || currentLoginUser == null)
                    ? null : currentLoginUser.getLoginUin();

            // The ClickUtils item is cached in the view tag and reset before each bind, so a
            // recycled view does not carry the previous book's state.
            ClickUtils bookShelfItem = (ClickUtils) holder.itemView.getTag();
            if (bookShelfItem == null) {
                bookShelfItem = new ClickUtils(holder, context);
                holder.itemView.setTag(bookShelfItem);
            }
            bookShelfItem.reset();
            int type = book.getType();
            bookShelfItem.setMode(type);
            bookShelfItem.setTitleText(book.getBookShortName());
            int unpublishStatus = book.getUnpublish();
            // 处理未发布的图书状态，将其排序置顶项强制重置
            if (1 == unpublishStatus) {
                // sortIj is computed after this reset, so an unpublished book shows no pinned
                // icon.
                if (book.getSortIndex() > 0) {
                    book.setSortIndex(0);
                }
            }

            BookStoreEnum defCover = BookStoreEnum.V3;
            int layoutType = BookshelfSettings.getBookshelfLayoutType();
            // Layout 9011 uses cover style 0 with the small cover option; any other layout uses
            // style 1 with the XXL option, which is then passed to the image loader.
            if (layoutType == 9011) {
                bookShelfItem.setCoverStyle(0);
                defCover = BookStoreEnum.Cover_SCover;
            } else {
                bookShelfItem.setCoverStyle(1);
                defCover = BookStoreEnum.Cover_XXLCover;
            }

            bookShelfItem.setChapterState(book.getUnpublish());
            // 是否置顶
            boolean sortIj = book.getSortIndex() > 0;

            String coverUrl = book.getImageURI();
            // 针对有声书兼容兜底生成
            if (book.getType() == 4 && book.getBookId() > 100000000L) {
                // Only type 4 books with ids above 100000000 replace the stored image URI with a
                // generated URL; all other books keep book.getImageURI().
                coverUrl = CommonUtility
                        .getBookCoverUrl(book.getBookId(), 10);
            }

            // 将获取到的封面交予 BookShelfItemV2 设置
            bookShelfItem.setCoverUrl(coverUrl);

            bookShelfItem.setFormatTag(book.getBookName());
            // The placeholder is applied before loading starts, so it shows while the bitmap loads
            // and whenever no URL is present.
            bookShelfItem.setPlaceholderRes(getCoverPlaceholderRes(book.getType() != 1));
            // 使用 ImageLoader2 异步加载封面图片，包含加载状态处理
            if (!TextUtils.isEmpty(coverUrl)) {
                final ClickUtils finalbookShelfItem = bookShelfItem;
                final String finalCoverUrl = coverUrl;
                ImageLoader2.loadBitmap(
                        context,
                        coverUrl,
                        new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> contentTransition) {
                                // The bitmap is passed along with the URL this request was made
                                // for.
                                finalbookShelfItem.setCoverBitmap(finalCoverUrl, resource);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // On failure, the same placeholder that was set before loading is
                                // applied again.
                                finalbookShelfItem.setPlaceholderRes(getCoverPlaceholderRes(book.getType() != 1));
                            }
                        },
                        ImageLoader2.getCoverOptions(defCover)
                );
            }

            // 设置书籍名称及类型
            bookShelfItem.setShortName(book.getBookShortName(), book.getType() == 1);
            // 设置置顶标识
            bookShelfItem.setStateIconVisible(sortIj);

            // 有声书进行特殊的类型标识处理
            bookShelfItem.setSelectedOverlay(type == 4);
            // Books with recommendation enabled show the buy state instead. Otherwise the action
            // state is on only when the book has new content and is not finished.
            if (RecommendSettingStore.isRecommendEnabled(book.getBookId())) {
                bookShelfItem.showBuyState();
            } else {
                bookShelfItem.updateActionState(
                        book.hasNewContent() && !book.isFinished());
            }

            // 设置书籍完结状态标识
            bookShelfItem.setFinishState(book.isFinished(), book.getType() == 1);

            // 获取最新章节和上次阅读章节
            String newChapterName = book.getLastUpdateChapter();
            String readChapterName = book.getLastReadChapterName();

            // 如果是新书籍（未阅读过）设置“未读”状态
            if (!book.isRead() && book.getStartPoint() <= 0) {
                bookShelfItem.setUnreadState(book.getType() == 4, book.getTotalChapterCount());
            } else {
                // 设置分章节进度展示标识
                bookShelfItem.setReadProgress(book.getCurChapterId(), readChapterName, book.getTotalChapterCount(),
                        book.getPercentStr(), book.getType() == 4);
                // A type 1 book with no percent string and a start point of exactly 0 is switched
                // back to the unread state after its progress is set.
                if (book.getType() == 1 && TextUtils.isEmpty(book.getPercentStr())
                        && book.getStartPoint() == 0) {
                    bookShelfItem.setUnreadState(false, book.getTotalChapterCount());
                }
            }
            // 设置书籍更新（有无最新章节等）的底部提示
            bookShelfItem.setUpdateInfo(
                    book.isFinished(),
                    book.getTotalChapterCount(),
                    book.hasNewContent(),
                    newChapterName
            );

            // 针对有声书判断当前是否正在播放中
            boolean isTingPlaying = false;
            if (book.getType() == 4) {
                AudioPlayer sing = ServiceRouter.getAudioBookPlayerService();
                if (sing != null) {
                    if (sing.isPlaying()) {
                        try {
                            // Only play states 0, 4 and 5 count, and only when the player's online
                            // book id equals this book's id. Any exception is logged and the item
                            // shows as not playing, because the flag is assigned last.
                            int state = sing.getPlayState();
                            if (state == 0
                                    || state == 5
                                    || state == 4) {
                                PlayInfo play = sing.getPlayInfo();
                                isTingPlaying = play != null
                                        && play.getOnlineBookId() == book.getBookId();
                            }
                        } catch (Exception e) {
                            Log.printErrStackTrace("BookShelfAdapter", e, null, null);
                            e.printStackTrace();
                        }
                    }
                }
            }
            // 更新书籍的播放状态
            bookShelfItem.setTingPlaying(isTingPlaying);

            // 存在时长记录时展示
            if (currentUin != null &&
                    BookshelfSettings.getValueForTime(context, currentUin, book.getBookId()) > 0)
                bookShelfItem.setElapsedTime(
                        BookshelfSettings.getValueForTime(context,
                                currentUin, book.getBookId())
                );

            // 显示限时免费标识（如果存在）
            if (book.isLimitFree()) {
                // The label comes from R.string.A, and the end time is formatted by
                // formatLimitFreeTime.
                bookShelfItem.setLimitFreeInfo(
                        context.getResources().getString(R.string.A),
                        formatLimitFreeTime(book.getLimitFreeEndTime())
                );
            }

            // VIP 限免剩余时间展示
            if (AccountManager.Companion.isVipVisible()) {
                StringBuilder vipSb = new StringBuilder();
                // The VIP text is set only while the end time is later than both the server time
                // and the device clock. When the server time is ahead of the device clock, the
                // server time decides.
                if (book.getVipFreeEndTime() > Math.max(AudioTimeSettings.serverCurrentTime,
                        System.currentTimeMillis())) {
                    vipSb.append("VIP\u9650\u514d\uff1a\u8fd8\u5269")
                            .append(
                                    AudioTimeSettings.formatRemainingTime(book.getVipFreeEndTime())
                            );
                    String text = vipSb.toString();
                    bookShelfItem.setVipInfo(text);
                }
            }

            // This is called once, after all the state above has been set on the item.
            bookShelfItem.refreshViews();

            // 上报书籍埋点
            int bookshelfDefaultMbtStyle = BookshelfSettings.getBookshelfLayoutType() == 9011 ? 1 : 0;
            // The style field is 1 for layout 9011 and 0 otherwise, and the position is the
            // adapter item position.
            StatEvent.Builder builder =
                    new DefaultStatEvent.Builder(getPageName())
                            .setPositionId("shelfBook")
                            .setDataType("bid")
                            .setDataId(book.getId())
                            .setStyle(String.valueOf(bookshelfDefaultMbtStyle))
                            .setExtra(BookshelfSettings.getBookshelfTypeChooseAction())
                            .setPosition(itemPosition);
            // On the channel checked by isOppo, a book with getIsXmly() equal to 1 also sends an
            // AlbumExposureRecord and adds an album_id parameter. The stat event is reported on
            // both paths.
            if (ChannelChecker.isOppo()) {
                // 如果是喜马拉雅的书籍，增加上报展示记录特殊标识
                if (1 == book.getIsXmly()) {
                    AlbumExposureRecord albumExposureRecord = new AlbumExposureRecord(
                            book.getCpadId(),
                            System.currentTimeMillis(),
                            0.0,
                            3
                    );
                    XmlyReporter.INSTANCE.reportExposure(albumExposureRecord);
                    builder.addParam("album_id", book.getCpadId());
                }
                builder.build().report();
            } else {
                builder.build().report();
            }
        } else {
            // 导入入口埋点
            new DefaultStatEvent.Builder("Nshelf")
                    .setDataType("Yentry")
                    .setPositionId("importBooks")
                    .build()
                    .report();
        }
    }

    /**
     * 覆写：创建V2专用的列表Item（BookShelfItemV2），用于新样式的UI和交互
     */
    @NonNull
    @Override
    public BookShelfListItem createItem(BaseViewHolder holder, Context context) {
        // Returns the same ClickUtils type that bindItem reads back from the view tag.
        return new ClickUtils(holder, context);
    }

    /**
     * 获取书架V2当前所在的页面标识名称，供埋点上报（如 "Nshelf"）
     */
    @Override
    public String getPageName() {
        // The same name is used as the page of each book exposure event in bindItem.
        return "Nshelf";
    }
}
