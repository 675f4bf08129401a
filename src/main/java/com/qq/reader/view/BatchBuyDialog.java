/*
 * Builds a bottom purchase dialog for buying chapters in bulk. The constructor inflates a portrait
 * layout and fills it from a ChapterBatchBuyInfo, showing up to four discount tiers and up to
 * three promotional lines fetched from an advertising service found through the router. Tapping
 * either buy view dismisses the dialog and hands the purchase to the host activity. On the batch
 * download screen that means clicking the screen's own buy button; in the reader it means starting
 * a batch download from the current reading mark.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.AdvListCallback;
import com.qq.reader.adv.IAdvService;
import com.qq.reader.bookhandle.R;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.widget.ReaderButton;
import com.tencent.mars.xlog.Log;
import router.Router;
import discount.BatchBuyDiscountInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BatchBuyDialog extends BaseDialog implements View.OnClickListener, Handler.Callback {

    /**
     * Host activity. onBuy checks its concrete type to decide where the purchase continues, and
     * onShow checks whether it is finishing.
     */
    public Activity activity;

    /**
     * Handler borrowed from the host activity. weakHandler instead routes messages to this
     * dialog's handleMessage, which consumes none of them.
     */
    public final Handler handler;
    public final WeakHandler weakHandler;

    public View buyLayout;
    public ReaderButton buyButton;

    public TextView advText1, advText2, advText3;

    public BatchBuyDialog(Activity activity, ChapterBatchBuyInfo info) {
        this.activity = activity;

        // The host must be a ReaderBaseActivity; any other Activity fails this cast with a
        // ClassCastException.
        ReaderBaseActivity baseActivity = (ReaderBaseActivity) activity;
        handler = baseActivity.getHandler();
        weakHandler = new WeakHandler(this);

        // Inflation comes first so that every findView lookup in setupViews has a layout to
        // search. If a root already exists, it is reused.
        if (rootView == null) {
            onShowWithOrientation(this.activity, null, R.layout.a, Configuration.ORIENTATION_PORTRAIT, true);
        }
        setupViews(info);
    }

    @Override
    public void onShow() {
        // A finishing activity can no longer host a window, so the show is skipped instead of
        // being passed to the base class.
        if (activity.isFinishing()) {
            return;
        }

        super.onShow();
    }

    /**
     * Fills the advertising lines and the discount tiers, then wires the buy views. The ad request
     * does not depend on info, so it is made even when info is null.
     */
    public void setupViews(ChapterBatchBuyInfo info) {
        IAdvService advService = (IAdvService) Router.getInstance().build("/adv/service/manager").navigation();
        if (advService != null) {
            // The callback fills the three ad text views whenever the list arrives. Only the first
            // item's content is used, and a failure leaves the views as inflated.
            advService.getAdvs("104093", new AdvListCallback() {
                @Override
                public void onListLoaded(List<AdvItem> advList) {
                    Log.d("ChapterBatDownload", "advList " + (advList == null ? "null" : advList.size()));
                    if (advList != null && advList.size() > 0) {
                        advText1 = (TextView) findView(R.id.s1);
                        advText2 = (TextView) findView(R.id.t1);
                        advText3 = (TextView) findView(R.id.u1);

                        // up to three ";"-separated entries fill the three text views
                        String content = advList.get(0).getContent();
                        if (!TextUtils.isEmpty(content)) {
                            String[] contents = content.split(";");
                            // Entries beyond three are dropped: "a;b;c;d" gives len 3 and "d" is
                            // never shown, while "a;b" gives len 2, fills two lines and hides the
                            // third.
                            int len = contents.length;
                            len = Math.min(len, 3);
                            advText1.setText(contents[0]);
                            if (len == 1) {
                                if (advText2 != null) {
                                    advText2.setVisibility(View.GONE);
                                }
                                if (advText3 != null) {
                                    advText3.setVisibility(View.GONE);
                                }
                            }
                            if (len == 2) {
                                advText2.setText(contents[1]);
                                if (advText3 != null) {
                                    advText3.setVisibility(View.GONE);
                                }
                            }
                            if (len > 2) {
                                advText2.setText(contents[1]);
                                advText3.setText(contents[2]);
                            }

                        }

                        Log.d("ChapterBatDownload", "advList " + advList.get(0).getContent());
                    }
                }

                @Override
                public void onFailure(String msg) {

                }
            });
        }
        buyLayout = findView(R.id.u0);

        buyButton = (ReaderButton) findView(R.id.q);

        ViewGroup discountItemLayout1 = (ViewGroup) findView(R.id.B0);
        ViewGroup discountItemLayout2 = (ViewGroup) findView(R.id.C0);
        ViewGroup discountItemLayout3 = (ViewGroup) findView(R.id.D0);
        ViewGroup discountItemLayout4 = (ViewGroup) findView(R.id.E0);

        List<ViewGroup> discountLayouts = new ArrayList<>();
        discountLayouts.add(discountItemLayout1);
        discountLayouts.add(discountItemLayout2);
        discountLayouts.add(discountItemLayout3);
        discountLayouts.add(discountItemLayout4);


        // Each early return from here on leaves the buy layout and button without the click
        // listener that is attached at the end of this method.
        if (info == null) {
            Log.e("ChapterBatDownload", "mOnlineOperator null");
            return;
        }

        BatchBuyDiscountInfo batchBuyDiscountInfo = info.getDiscountInfo();
        if (batchBuyDiscountInfo != null) {
            List<BatchBuyDiscountInfo.DiscountItem> discounts = batchBuyDiscountInfo.items;
            if (discounts == null || discounts.size() <= 0) {
                Log.e("ChapterBatDownload", "discounts null");
                return;
            } else {
                // At most four tiers fit the four layouts. i is declared outside the loop so that
                // the next loop resumes where this one stopped.
                int size = Math.min(discounts.size(), 4);
                int i;
                for (i = 0; i < size; i++) {
                    ViewGroup discountLayout = discountLayouts.get(i);
                    if (discountLayout != null) {
                        discountLayout.setVisibility(View.VISIBLE);
                        // 折扣数目
                        TextView discountCountText = discountLayout.findViewById(R.id.A0);
                        if (discountCountText != null) {
                            discountCountText.setText(CommonUtility.formatString(R.string.L, discounts.get(i).threshold));
                        } else {
                            Log.e("aaaabbbb", "index " + i);
                        }

                        //折扣
                        TextView discountText = discountLayout.findViewById(R.id.F0);
                        DecimalFormat df = new DecimalFormat("0.#");
                        // percent is divided by ten and printed with at most one decimal: 85
                        // becomes "8.5" and 80 becomes "8".
                        String zhekou = df.format(discounts.get(i).percent / 10.0);
                        String formatted = CommonUtility.formatString(R.string.J, zhekou);
                        if (discountText != null) {
                            discountText.setText(formatted);
                        } else {
                            Log.e("aaaabbbb", "discountindex " + i);
                        }
                    }
                }

                // Hides the unused tier slots. With two discounts, layouts 0 and 1 are shown and
                // layouts 2 and 3 are hidden.
                for (; i < 4; i++) {
                    ViewGroup discountLayout = discountLayouts.get(i);
                    if (discountLayout != null) {
                        discountLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            Log.e("ChapterBatDownload", "batchBuyDiscountInfo null");
            return;
        }


        // One listener serves both the button and the surrounding layout, so a tap on either id
        // starts the same purchase.
        View.OnClickListener buyListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.q || id == R.id.u0) {
                    BatchBuyDialog.this.onBuy();
                }
            }
        };
        buyLayout.setOnClickListener(buyListener);
        buyButton.setOnClickListener(buyListener);
    }

    /**
     * The tiers are what buying the selected chapters earns: the buy goes the batch screen's buy
     * path for its selection (its buy button: balance check, the batch buy task, its result), or
     * from the reader, to the reader's batch buy of the book from the chapter read.
     */
    public void onBuy() {
        // The dialog closes before the purchase continues, so it is gone whichever path follows.
        // With any other host activity, this dismissal is all that happens.
        dismiss();
        // On the batch download screen, the purchase is replayed as a click on that screen's own
        // buy button.
        if (activity instanceof com.qq.reader.activity.ChapterBatDownloadActivity) {
            ((com.qq.reader.activity.ChapterBatDownloadActivity) activity).buyButton.performClick();
        } else if (activity instanceof com.qq.reader.activity.ReaderPageActivity) {
            com.qq.reader.activity.ReaderPageActivity reader = (com.qq.reader.activity.ReaderPageActivity) activity;
            // In the reader, the batch download starts from the mark of the page currently shown.
            reader.startBatchDownload(reader.pageController.getMark(), null);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every message unhandled.
        return false;
    }

    @Override
    public void onClick(View view) {
        // Any click routed to the dialog itself only closes it.
        this.dismiss();
    }

    @Override
    public void onHide() {
        super.onHide();
    }
}
