/*
 * Shows a topic vote's replies as a card list and loads more floors in either direction.
 * requestNextPage and loadPreviousFloor each build a page from the shared nextPageArgs through
 * PageService and start it loading through PageDataLoadService with the fragment's handler. While
 * loadState is 1, loadNextPage merges the fetched page into holdPage on a background task, then
 * rebinds the adapter and resets the state on the UI thread. handleMessage handles load failures
 * and the results of adding or deleting replies, sending local broadcasts that carry the vote id.
 */
package com.qq.reader.module.bookstore.qnative.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qq.reader.ServiceLocator;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.module.bookstore.qnative.PageDataLoadService;
import com.qq.reader.module.bookstore.qnative.PageService;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.BaseListCard;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeServerTopicVotePage;
import com.qq.reader.module.bookstore.qnative.page.impl.PageEventDispatcher;
import com.tencent.mars.xlog.Log;

import app.ui.toast.ReaderToast;
import bookstore.adapter.ReplyCardAdapter;
import card.CardEventListener;

import java.util.List;

import org.json.JSONObject;

/**
 * Reply list of a topic vote, paged by floor: requestNextPage fetches floors below the loaded
 * range, and loadPreviousFloor fetches floors above it. Both share nextPageArgs and nextPage, and
 * loadState 0/1 lets only one fetch run at a time.
 */
public class NativePageFragmentOfTopicVote extends NativePageFragmentOfReply {
    public int pendingFloorIndex = -1;
    public boolean locateOnLoad = false;

    @Override
    public void onFragmentViewCreated(View view) {
        super.onFragmentViewCreated(view);
        RdmServiceHelper.stat("event_XF138", null);
        // Read from the "lcoate" argument. When true, showCardList jumps past the first item once,
        // then clears the flag.
        locateOnLoad = pageArgs.getBoolean("lcoate");
    }

    @Override
    public void requestNextPage() {
        // Starts a fetch only when none is in flight. In the code shown, loadState returns to 0
        // only in the UI-thread step of loadNextPage or in the 500004 failure branch of
        // handleMessage.
        if (loadState == 0) {
            // nextPageArgs is shared with loadPreviousFloor and reused across fetches. It is
            // copied from pageArgs only the first time, so later puts change the copy and leave
            // pageArgs alone.
            if (nextPageArgs == null) {
                nextPageArgs = new Bundle(pageArgs);
            }
            nextPageArgs.putString("URL_BUILD_PERE_SIGNAL", "nextpage");
            nextPageArgs.putBoolean("NEXT_PAGE_FLAG", true);
            // Only an existing URL_DATA_QURL entry is blanked; the key is not added when it is
            // absent.
            if (nextPageArgs.containsKey("URL_DATA_QURL")) {
                nextPageArgs
                        .putString("URL_DATA_QURL", "");
            }
            putFloorParams(nextPageArgs);
            nextPage = (NativeServerTopicVotePage) (ServiceLocator.getService(PageService.class)
                    .getPage(nextPageArgs,
                            (CardEventListener) getActivity()));
            // loadState is set before the load starts, so further scroll triggers are ignored
            // until this fetch is merged or fails.
            loadState = 1;
            nextPage.setLoadType(1001);
            ((NativeServerTopicVotePage) nextPage).setLoadDirection(1);
            ServiceLocator.getService(PageDataLoadService.class).loadPageData(getFallbackContext(), nextPage, handler, false);
        }
    }

    @Override
    public void onFunctionType(Bundle pageArgs1) {
        int functionType = pageArgs1.getInt("function_type");
        // Function type 6 starts an upward floor load; every other type goes to the parent
        // fragment.
        if (functionType == 6) {
            loadPreviousFloor();
        } else {
            super.onFunctionType(pageArgs1);
        }
    }

    /**
     * 加载上一层
     */
    public void loadPreviousFloor() {
        if (loadState == 0) {
            if (nextPageArgs == null) {
                nextPageArgs = new Bundle(pageArgs);
            }
            nextPageArgs.putString("URL_BUILD_PERE_SIGNAL", "nextpage");
            // The reply id is emptied and the from-position is reset to 0 because nextPageArgs is
            // shared, so these values do not carry over from earlier requests into the upward
            // fetch.
            nextPageArgs.putString(
                    "URL_BUILD_PAGE_TOPIC_REPLY_ID", "");
            nextPageArgs
                    .putInt("URL_BUILD_PAGE_FROM", 0);

            if (nextPageArgs.containsKey("URL_DATA_QURL")) {
                nextPageArgs
                        .putString("URL_DATA_QURL",
                                "");
            }
            // Asks for up to 20 floors starting one above the highest loaded floor. For example,
            // maxFloor 40 gives floor_index 41 and floor_next 20, the positive counterpart of the
            // negative floor_next set by putFloorParams. holdPage must be a
            // NativeServerTopicVotePage or the cast throws.
            int index = ((NativeServerTopicVotePage) holdPage).maxFloor;
            nextPageArgs.putInt("floor_index", index + 1);
            nextPageArgs.putInt("floor_next", 20);
            nextPage = (NativeServerTopicVotePage) (ServiceLocator.getService(PageService.class)
                    .getPage(nextPageArgs,
                            (CardEventListener) getActivity()));
            loadState = 1;
            nextPage.setLoadType(1001);
            ((NativeServerTopicVotePage) nextPage).setLoadDirection(-1);
            ServiceLocator.getService(PageDataLoadService.class).loadPageData(getFallbackContext(), nextPage, handler, false);
        }
    }

    @Override
    public void loadNextPage() {
        // Returns early once detached, so the list view and adapter are not touched.
        if (isDetached()) {
            return;
        }
        // A non-null nextPage with loadState 1 means a fetched page is waiting to be merged.
        // Otherwise this is the first display of holdPage.
        if (nextPage != null && loadState == 1) {
            // True when the fetched page lies at or below the held page. For example, nextPage
            // maxFloor 20 with holdPage minFloor 21 qualifies. An empty result then marks loading
            // complete, and footer state 1 stops the load-more indicator.
            if (((NativeServerTopicVotePage) nextPage).maxFloor
                    <= ((NativeServerTopicVotePage) holdPage).minFloor) {
                if (nextPage.getCardList().isEmpty()) {
                    listView.showLoadComplete();
                } else if (((NativeServerTopicVotePage) nextPage).getFooterState() == 1) {
                    listView.stopLoadMore();
                }
            }
            // The merge runs on a TaskScheduler task. Afterwards, floor_index and floor_next are
            // copied back into pageArgs so it matches holdPage's merged floor window.
            ReaderShortTask mTask = new ReaderShortTask() {
                @Override
                public void run() {
                    super.run();
                    holdPage.mergePage(nextPage);
                    pageArgs.putInt("floor_index",
                            ((PageEventDispatcher) holdPage).floorIndex);
                    pageArgs.putInt("floor_next",
                            ((PageEventDispatcher) holdPage).floorNext);
                    // The adapter update and the reset of nextPage and loadState run only when an
                    // activity is available to post to.
                    if (getFromActivity() != null) {
                        getFromActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (cardAdapter != null) {
                                    cardAdapter.setPage(holdPage);
                                    // The existing adapter is notified only when isPageChanged()
                                    // is false and an adapter is already attached; otherwise it is
                                    // set on the list again.
                                    if (!cardAdapter.isPageChanged()
                                            && listView.getAdapter() != null) {
                                        cardAdapter.notifyDataSetChanged();
                                    } else {
                                        listView.setAdapter(cardAdapter);
                                    }
                                }
                                // Clearing both fields after the adapter update reopens
                                // requestNextPage, loadPreviousFloor and refresh.
                                nextPage = null;
                                loadState = 0;
                            }
                        });
                    }
                }
            };
            TaskScheduler.getInstance().addTask(mTask);
        } else {
            // First display: a BaseListCard among the cards gets the list-card layout; otherwise
            // the plain card list is shown.
            if (holdPage != null) {
                List<BaseCard> mCards = holdPage.getCardList();
                if (mCards != null && mCards.size() > 0) {
                    BaseListCard mBaseCard = findListCard(mCards);
                    if (mBaseCard != null) {
                        mBaseCard.setFromJump(fromJump);
                        showListCard(contentView, mBaseCard);
                    } else {
                        showCardList(contentView, mCards);
                    }
                }
            }
        }
    }

    @Override
    public void showCardList(View view, List<BaseCard> cards) {
        initListView(view, false);
        if (cardAdapter == null) {
            cardAdapter = new ReplyCardAdapter(getFromActivity());
        }
        prepareCardList();
        cardAdapter.setPage(holdPage);
        // When the adapter holds a single item, tryLoadMore is scheduled 500 ms later through the
        // handler.
        if (cardAdapter.getCount() == 1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryLoadMore();
                }
            }, 500);
        }
        listView.setFootViewBgColor(getFallbackContext().getResources().getColor(R.color.footer_background));
        listView.setBottomFooterView(getResources().getDimensionPixelSize(R.dimen.footer_bottom_height));
        if (!cardAdapter.isPageChanged() && listView.getAdapter() != null) {
            cardAdapter.notifyDataSetChanged();
        } else {
            // The footer is shown only when holdPage reports a next page, and it is set only on
            // the path that reassigns the adapter.
            if (!holdPage.hasNextPage()) {
                listView.setShowFooter(false);
            } else {
                listView.setShowFooter(true);
            }
            listView.setAdapter(cardAdapter);
        }
        // Selects the second item after the header views. For example, with one header the
        // selection is position 2. This happens only when more than one item exists, and clearing
        // the flag stops later calls from jumping again.
        if (locateOnLoad && cardAdapter.getCount() > 1) {
            int headerCount = listView.getHeaderViewsCount();
            listView.setSelection(headerCount + 1);
            locateOnLoad = false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject joJSONData;
        switch (msg.what) {
            // Load failure. If a paged fetch was in flight, loadState is reset to 0 before
            // refresh(), because refresh returns immediately while it is 1. A deleted topic then
            // gets a toast and a refresh; otherwise load-more just stops. With no fetch in flight,
            // the error view is shown.
            case 500004: {
                isLoading = false;
                refreshView.setRefreshing(false);
                if (loadState == 1) {
                    loadState = 0;
                    if (((PageEventDispatcher) nextPage).deleted) {
                        if (getFromActivity() != null) {
                            ReaderToast.makeTextRes(getFromActivity(), R.string.topic_load_failed, Toast.LENGTH_SHORT).show();
                            refresh();
                        }
                    } else {
                        listView.stopLoadMore();
                    }
                } else {
                    showErrorView();
                }
                return true;
            }
            case 6000004: {
                joJSONData = (JSONObject) msg.obj;
                // optJSONObject returns null for a missing key. A missing "data" object therefore
                // throws at optString inside the try, after the broadcast and toast have already
                // run.
                JSONObject mDataJson = joJSONData.optJSONObject("data");
                JSONObject mUserDataJson = joJSONData.optJSONObject("user");
                Intent intent = new Intent("MESSAGE_ADD_REPLY_SUCCESS");
                intent.putExtra("voteId", getVoteId());
                LocalBroadcastManager.getInstance(getFallbackContext()).sendBroadcast(intent);
                try {
                    NativeServerTopicVotePage tempPage = (NativeServerTopicVotePage) holdPage;
                    // A non-empty REPLY_UID in the page's reply info selects the reply-to-reply
                    // toast; otherwise the plain success toast is used.
                    if (tempPage.getReplyInfo() != null
                            && !TextUtils.isEmpty(tempPage.getReplyInfo().getString("REPLY_UID"))) {
                        ReaderToast.makeCharText(getActivity(), CommonUtility.getString(R.string.reply_to_reply_success), Toast.LENGTH_SHORT).show();
                    } else {
                        ReaderToast.makeCharText(getActivity(), CommonUtility.getString(R.string.reply_success), Toast.LENGTH_SHORT).show();
                    }
                    String reply_id = mDataJson.optString("cid");
                    int reply_index = mDataJson.optInt("index");
                    // Without a "user" object the reply is added untagged; with one, its vote tag
                    // and tag color are attached.
                    if (mUserDataJson == null) {
                        tempPage.addReply(reply_id, reply_index);
                    } else {
                        String tag = mUserDataJson.optString("userVoteTag");
                        String color = mUserDataJson.optString("voteTagColor");
                        tempPage.addReplyWithTag(reply_id, reply_index, tag, color);
                    }
                    refresh();
                    // Scrolls only if the reply's position exists in the adapter, adding the
                    // header count because list view positions include headers.
                    if (listView.getAdapter().getCount() > tempPage.getReplyPosition()) {
                        int headerCount = listView.getHeaderViewsCount();
                        listView.smoothScrollToPosition(tempPage.getReplyPosition() + headerCount);
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace("NativePageFragmentOfReply", e, null, null);
                }
                return true;
            }
            case 6000005: {
                ReaderToast.makeCharText(getActivity(), CommonUtility.getString(R.string.reply_failed), Toast.LENGTH_SHORT).show();
                return true;
            }
            // Reply deleted: broadcasts with the vote id, removes the reply by id only when
            // holdPage has the topic vote type, then rebinds the adapter.
            case 6000007: {
                String replyID = (String) msg.obj;
                Intent intent = new Intent("MESSAGE_DEL_REPLY_SUCCESS");
                intent.putExtra("voteId", getVoteId());
                LocalBroadcastManager.getInstance(getFallbackContext()).sendBroadcast(intent);
                if (holdPage instanceof NativeServerTopicVotePage) {
                    ((NativeServerTopicVotePage) this.holdPage)
                            .removeReply(replyID);
                }
                cardAdapter.setPage(holdPage);
                cardAdapter.notifyDataSetChanged();
                ReaderToast.makeTextRes(getActivity(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                return true;
            }
            default:
                return super.handleMessage(msg);
        }
    }

    @Override
    public void updateEmptyState() {
        // The empty view is shown when replyCount is 0. Pages of other types leave the empty state
        // unchanged.
        if (holdPage instanceof PageEventDispatcher ) {
            boolean bEmpty = ((PageEventDispatcher) this.holdPage).replyCount == 0;
            showEmptyView(bEmpty, false);
        }
    }

    @Override
    public void refresh() {
        // Skipped while a fetch is in flight, so the card list is not rebuilt before loadNextPage
        // has merged the fetched page.
        if (loadState == 1) return;
        try {
            if (holdPage != null) {
                // The cards are rebuilt first so that replies added or removed on holdPage appear
                // in the list.
                holdPage.rebuildCardList();
                List<BaseCard> mCards = holdPage.getCardList();
                if (mCards != null && mCards.size() > 0) {
                    BaseListCard mBaseCard = findListCard(mCards);
                    if (mBaseCard != null) {
                        mBaseCard.notifyDataSetChanged();
                    } else {
                        if (cardAdapter != null) {
                            cardAdapter.setPage(holdPage);
                            boolean isEmpty = cardAdapter.isPageChanged();
                            if (!holdPage.hasNextPage()) {
                                listView.setShowFooter(false);
                            } else {
                                listView.setShowFooter(true);
                            }
                            // The adapter is only notified when isPageChanged() returns false
                            // and one is already attached; otherwise it is set again.
                            if (!isEmpty && listView.getAdapter() != null) {
                                cardAdapter.notifyDataSetChanged();
                            } else {
                                listView.setAdapter(cardAdapter);
                            }
                        }
                    }
                }
                updateEmptyState();
                onPageDataReady();
            }
        } catch (Exception e) {
            Log.printErrStackTrace("NativePageFragmentOfReply", e, null, null);
            Log.d("LOGGER_NATIVE", e.toString());
        }
    }

    // 向下加载：从当前最低楼层的下一层开始取
    private void putFloorParams(Bundle nextPageArgs) {
        NativeServerTopicVotePage tempPage = (NativeServerTopicVotePage) holdPage;
        // For example, minFloor 21 gives floor_index 20. A lowerFloorCount of 30 gives floor_next
        // -20, a count of 5 gives -15, and a count of 0 gives -20.
        nextPageArgs.putInt("floor_index", tempPage.minFloor - 1);

        if (tempPage.lowerFloorCount >= 20) {
            nextPageArgs.putInt("floor_next", -20);
        } else {
            nextPageArgs.putInt("floor_next", tempPage.lowerFloorCount - 20);
        }
    }

    /**
     * Returns an empty string when pageArgs is null. Bundle.getString yields null when the key is
     * missing.
     */
    public final String getVoteId() {
        String voteId = "";
        if (pageArgs != null) {
            voteId = pageArgs.getString("URL_BUILD_PAGE_TOPIC_VOTE_ID");
        }
        return voteId;
    }

    /**
     * Empty, so the onPageDataReady() call at the end of refresh() does nothing in this fragment.
     */
    @Override
    public void onPageDataReady() {}
}
