package com.qq.reader.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.bookhandle.R;
import com.qq.reader.bookhandle.buy.chapter.ChapterPayResult;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.utils.CommonUtility;

import java.util.ArrayList;
import java.util.List;

import chaptercache.ChapterBatchCache;
import discount.BatchBuyDiscountInfo;

/**
 * The batch-buy offer the reading page opens over itself: buy the next chapters of the book, from
 * the chapter being read (or the one after it), at the discount of the tier the user taps. The
 * chapters' price comes from the chapter list; the purchase goes through the batch download
 * helper, so the server refuses it while the balance does not cover it, and the user is then
 * offered a top-up.
 */
@Route(path = "/bookhandle/batDownloadPopup")
public class ChapterBatDownloadPopupActivity extends ChapterBatDownloadBaseActivity {

    public int startChapterId;
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_bh_batch_buy_popup);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mark = extras.getParcelable("com.qq.reader.mark");
            startChapterId = extras.getInt("BAT_BUY_START_CHAPTER", 1);
            if (extras.getBoolean("BAT_BUY_NEXT_CHAPTER", false)) {
                startChapterId++;
            }
        }
        if (mark == null) {
            finish();
            return;
        }
        bookId = mark.getBookId();
        titleView = findViewById(R.id.U1);
        titleView.setText(mark.getBookName());
        findViewById(R.id.P).setOnClickListener(v -> finish());
        initViews("BatchBuyPopup", "3");
        initData(false);
        requestBalance();
    }

    @Override
    public boolean handleMessageImp(Message msg) {
        switch (msg.what) {
            case 21000:
                batchBuyInfo = (ChapterBatchBuyInfo) msg.obj;
                toggleBatchBuyTip(true);
                return true;
            case 21004:
                hideLoading();
                showToast(CommonUtility.getString(R.string.d));
                setResult(RESULT_OK);
                finish();
                return true;
            case 21006: {
                hideLoading();
                ChapterPayResult result = (ChapterPayResult) msg.obj;
                Bundle data = new Bundle();
                data.putString("message", TextUtils.isEmpty(result.getResultStr())
                        ? CommonUtility.getString(R.string.c1) : result.getResultStr());
                data.putSerializable("com.qq.reader.pay.ChapterPayResult", result);
                showResultDialog(result.getCode() == -5 ? 1001 : 1003, data);
                return true;
            }
            default:
                return super.handleMessageImp(msg);
        }
    }

    /**
     * Each discount tier shown buys its number of chapters when tapped.
     */
    @Override
    public void onBatchBuyTipInit() {
        int[] tiers = {R.id.B0, R.id.C0, R.id.D0, R.id.E0};
        for (int i = 0; i < tiers.length; i++) {
            final int index = i;
            View tier = findViewById(tiers[i]);
            if (tier != null) {
                tier.setOnClickListener(v -> buyTier(index));
            }
        }
    }

    /**
     * The chapters from startChapterId on that are neither free nor bought yet, as many as the
     * tier names, priced at the tier's discount.
     */
    public final void buyTier(int index) {
        BatchBuyDiscountInfo info = batchBuyInfo == null ? null : batchBuyInfo.getDiscountInfo();
        if (info == null || index >= info.items.size()) {
            return;
        }
        BatchBuyDiscountInfo.DiscountItem tier = info.items.get(index);
        List<Integer> bought = ChapterBatchCache.getInstance(this).getChapterIds(batchBuyInfo.getBookId());
        List<Integer> ids = new ArrayList<>();
        float price = 0f;
        for (OnlineChapter chapter : batchBuyInfo.getChapterList()) {
            if (ids.size() >= tier.threshold) {
                break;
            }
            if (chapter.getChapterId() < startChapterId || chapter.getBooleanIsFree()
                    || bought.contains(chapter.getChapterId())) {
                continue;
            }
            ids.add(chapter.getChapterId());
            price += chapter.getPrice();
        }
        if (ids.isEmpty()) {
            showToast(CommonUtility.getString(R.string.d0));
            return;
        }
        int cost = getPriceAfterCoupon((int) (price * tier.percent / 100f));
        batchDownloader.attach(this);
        batchDownloader.setChapterIds(ids);
        batchDownloader.buyChapters(ids, cost, newUserCoupon > 0, mark.getType() == 4, 0, selectedCoupon);
        showLoadingDialog();
    }
}
