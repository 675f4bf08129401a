/*
 * Decides whether a native page needs an external ad, then loads the page's own data and the ad in
 * parallel and inserts the ad cards once both have finished. checkNeedMergeNet must run first: it
 * sets pageType, which AdLoadTask later reads, and sets the static
 * BaseNativeDataTask.isNeedOutNotity flag when an ad rule exists for that type. loadMergedData
 * merges the data-task stream with AdCardSource and sorts each emitted value into page cards, ad
 * cards or the data task. On completion it applies the placement rule for classify, search or
 * detail pages, sets the cards and notifies the data task. The three insert methods change the
 * given list in place and return it.
 */
package com.qq.reader.common.utils.networkutil;

import android.app.Activity;

import com.qq.reader.ServiceLocator;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.module.adv.ExternalAdvCard;
import com.qq.reader.module.bookstore.qnative.PageService;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.impl.DetailChapterCard;
import com.qq.reader.module.bookstore.qnative.item.TemplateItem;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.bookstore.qnative.storage.task.BaseNativeDataTask;
import com.tencent.mars.xlog.Log;

import ad.strategy.AdRuleLoader;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class MergeNetWorkUtil {

    /**
     * Lazily created shared instance; getInstance uses a double-checked lock so concurrent first
     * calls build one object.
     */
    public static MergeNetWorkUtil instance;

    /**
     * Ad page type of the last checked page: 1 classify, 2 search, 5 detail, or -1 when the page
     * matched none; shared by every caller of the single instance.
     */
    public long pageType;

    public static MergeNetWorkUtil getInstance(){
        if (instance == null) {
            synchronized (MergeNetWorkUtil.class) {
                if (instance == null) {
                    instance = new MergeNetWorkUtil();
                }
            }
        }

        return instance;
    }

    /**
     * Inserts every ad card right after the last DetailChapterCard, e.g. for [A, chapter, B]
     * position becomes 2 and the ads land between chapter and B; with no chapter card or no
     * data-ready card the list is returned unchanged.
     */
    public final List<BaseCard> insertAfterDetailChapter(List<BaseCard> baseCards, List<BaseCard> advCardList) {
        int position = 0;
        boolean isDataReady = false;
        for (int i = 0; i < baseCards.size(); i++) {
            BaseCard baseCard = baseCards.get(i);
            if (baseCard.isDataReady()) {
                isDataReady = true;
            }
            if (baseCard instanceof DetailChapterCard) {
                position = i + 1;
            }
        }


        if (!isDataReady) {
            return baseCards;
        }

        if (position > 0) {
            baseCards.addAll(position, advCardList);
        }

        return baseCards;
    }

    /**
     * Places only the first ad card, wrapped in a TemplateItem, inside the first card's item list
     * rather than as a card of its own; that first element must be an ExternalAdvCard for the cast
     * below.
     */
    public final List<BaseCard> addAdItemToFirstCard(Activity activity, List<BaseCard> baseCards, List<BaseCard> advCardList) {

        if (baseCards != null && baseCards.size() > 0) {
            Log.d("MergeNetWorkUtil", "分类返回数量：" + baseCards.get(0).mItemList.size());
        }
        boolean isDataReady = false;
        for (int i = 0; i < baseCards.size(); i++) {
            BaseCard baseCard = baseCards.get(i);
            if (baseCard.isDataReady()) {
                isDataReady = true;
            }
        }

        if (!isDataReady) {
            return baseCards;
        }

        if (baseCards.size() > 0) {

            int size = baseCards.get(0).mItemList.size();
            TemplateItem item = new TemplateItem();
            if (advCardList.size() > 0) {
                ExternalAdvCard advCard = (ExternalAdvCard) advCardList.get(0);
                item.setAdvCard(advCard);
                // Index 3 makes the ad the fourth item, e.g. with 5 items; with 3 or fewer, e.g.
                // 2, it is appended at index 2.
                if (size > 3) {
                    baseCards.get(0).mItemList.add(3, item);

                } else {
                    baseCards.get(0).mItemList.add(size, item);
                }
            }

        }
        return baseCards;
    }


    /**
     * Inserts all ad cards as cards at index 3, or appends them when the list has 3 or fewer
     * cards; an empty ad list or a list with no data-ready card leaves it unchanged.
     */
    public final List<BaseCard> insertAdCardsAtThree(List<BaseCard> baseCards, List<BaseCard> advCardList) {
        boolean isDataReady = false;
        for (int i = 0; i < baseCards.size(); i++) {
            BaseCard baseCard = baseCards.get(i);
            if (baseCard.isDataReady()) {
                isDataReady = true;
            }
        }

        if (!isDataReady) {
            return baseCards;
        }
        if (advCardList.size() == 0) {
            return baseCards;
        }

        if (baseCards.size() > 0) {
            int size = baseCards.size();
            if (size > 3) {

                baseCards.addAll(3, advCardList);
            } else {
                baseCards.addAll(size, advCardList);
            }

        }

        return baseCards;
    }

    // Merges the page's own data request with the external ad request and fills the page once both are done.
    public void loadMergedData(NativeBasePage nativeBasePage, boolean isSearchEmpty, DataTaskFactory dataTaskFactory) {

        // The emitter is handed to the factory so the task it builds can emit and complete on this
        // source; the task itself is emitted first so onComplete can notify it.
        Observable<Object> apiRequestSource = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                emitter.onNext(dataTaskFactory.createDataTask(emitter));
            }
        });
        Observable<Object> adRequestSource = Observable.create(new AdCardSource(this, nativeBasePage));

        // merge completes only after both sources complete, so the page is filled once, after the
        // ad has arrived, failed or timed out.
        Observable.merge(apiRequestSource,adRequestSource)

                .subscribe(new Observer<Object>() {
                    public BaseNativeDataTask dataTask;

                    public List<BaseCard> cards = new ArrayList<>();
                    public List<BaseCard> advCards = new ArrayList<>();

                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d("MergeNetWorkUtil", "merge onSubscribe");
                    }

                    @Override
                    public void onNext(Object o) {
                        // Anything other than the data task is taken as a List: a non-empty list
                        // headed by an ExternalAdvCard is the ad list, any other list, empty ones
                        // included, replaces the page cards, and a failed cast is logged and
                        // ignored.
                        if (o == null || !(o instanceof BaseNativeDataTask)) {
                            List list = null;
                            try {
                                list = (List) o;
                                Log.d("MergeNetWorkUtil", "merge onNext");
                                if (list.size() > 0 && list.get(0) instanceof ExternalAdvCard) {
                                    Log.d("MergeNetWorkUtil", "merge onNext is advCardList");
                                    advCards = list;

                                } else {
                                    Log.d("MergeNetWorkUtil", "merge onNext is baseCardList");
                                    cards = list;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            dataTask = (BaseNativeDataTask) o;
                        }


                    }

                    @Override
                    public void onError(Throwable e) {

                        // After an error merge ends the stream without calling onComplete, so no
                        // cards are set and the data task is not notified.
                        Log.d("MergeNetWorkUtil", "merge onError");
                    }

                    @Override
                    public void onComplete() {
                        Log.d("MergeNetWorkUtil", "merge onComplete");

                        PageService pageService = ServiceLocator.getService(PageService.class);


                        // The placement rules match the page kinds checked in checkNeedMergeNet;
                        // any other page gets its cards set unchanged.
                        if (pageService.isInstanceOf(nativeBasePage,"NativeServerPageOfClassify")) {
                            Activity activity = nativeBasePage.getPageContext().getFromActivity();
                            cards = applyClassifyMerge(MergeNetWorkUtil.this,activity, cards, advCards);

                        } else if (pageService.isInstanceOf(nativeBasePage,"NativeServerPageOfSearch")) {
                            cards = applySearchMerge(MergeNetWorkUtil.this,cards, advCards);
                        } else if (pageService.isInstanceOf(nativeBasePage,"NativeLocalDetailPage")){
                            cards = applyDetailMerge(MergeNetWorkUtil.this,cards, advCards);
                        }

                        nativeBasePage.setCards(cards);
                        if (dataTask != null) {
                            // dataTask stays null if the data source never emitted its task.
                            dataTask.outNotify(false);
                        }
                    }
                });

    }

    public void checkNeedMergeNet(NativeBasePage page, MergeNetCheckListener listener) {
        Log.d("MergeNetWorkUtil", "needMergeNet");
        // Reset before the check so a page that needs no ad, or has no rule, leaves the flag
        // false.
        BaseNativeDataTask.isNeedOutNotity = false;
        pageType = -1;

        PageService pageService = ServiceLocator.getService(PageService.class);

        if (pageService.isInstanceOf(page,"NativeServerPageOfClassify")) {
            pageType = 1;
        } else if (pageService.isInstanceOf(page,"NativeServerPageOfSearch")) {
            pageType = 2;
        } else if (pageService.isInstanceOf(page,"NativeLocalDetailPage")) {
            pageType = 5;
        }

        // An unmatched page gets a synchronous false answer and no background work.
        if (pageType == -1) {
            if (listener != null) {
                listener.onCheckResult(false);
            }
            return;
        }

        // Captured so the background task uses this call's type even if a later check changes
        // pageType.
        final long checkedPageType = pageType;
        TaskScheduler.getInstance().execute(new ReaderDBTask() {

            @Override
            public void run() {
                // The rule load is synchronous, so it runs on a database task, and the listener is
                // called on that thread, not the caller's.
                if (AdRuleLoader.loadRuleSync(checkedPageType) != null) {
                    BaseNativeDataTask.isNeedOutNotity = true;
                }
                if (listener != null) {
                    listener.onCheckResult(BaseNativeDataTask.isNeedOutNotity);
                }
            }
        });
    }

    public static long getPageType(MergeNetWorkUtil util) {
        return util.pageType;
    }

    public static List applyDetailMerge(MergeNetWorkUtil util, List baseCards, List advCardList) {
        return util.insertAfterDetailChapter(baseCards, advCardList);
    }

    public static List applyClassifyMerge(MergeNetWorkUtil util, Activity activity, List baseCards, List advCardList) {
        return util.addAdItemToFirstCard(activity, baseCards, advCardList);
    }

    public static List applySearchMerge(MergeNetWorkUtil util, List baseCards, List advCardList) {
        return util.insertAdCardsAtThree(baseCards, advCardList);
    }

    /**
     * Builds the page's own data task from the merged stream's emitter.
     */
    public interface DataTaskFactory {
        BaseNativeDataTask createDataTask(ObservableEmitter<Object> emitter);
    }

    /**
     * Receives whether the page needs the merged load, either on the calling thread or on a
     * background task.
     */
    public interface MergeNetCheckListener {
        void onCheckResult(boolean needMergeNet);
    }
}
