/*
 * An activity that shows a tab page whose title, selected tab and tab list come from the launching
 * intent's extras. When the extras carry a positive new-user coupon count, it sends a benefit
 * request. A server reply with code 0 marks the benefit as received and opens a reward dialog with
 * id 900. The top-right menu item depends on the channel: Oppo shows a red-packet rules entry on
 * the coupon page, and Honor or Huawei hide it.
 */
package com.qq.reader.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.ad.route.ReaderJumpUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hongxiu.book.R;
import com.qq.reader.bookhandle.buy.task.ObtainNewUserBenefitTask;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.StoragePermissionHelper;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.widget.ReaderActionBar;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的viewpager结合tab模板
 */
@Route(path = "/main/exacttab")
public class CommonExactTabActivity extends BaseWebTabActivity {

    /**
     * Every id gets a dialog with the pay-education title, but only id 900 gets the reward layout,
     * filled from rewardCouponNum and rewardIntroNum; other ids return a title-only dialog.
     */
    @Override
    public Dialog createDialog(int id, Bundle args) {
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this).setTitle2(R.string.pay_edu_dialog_title);
        DialogWrapper dialog = builder.create2();
        if (id == 900) {
            View dialogMsgView = LayoutInflater.from(this).inflate(R.layout.pay_edu_reward_dialog_layout, null);
            dialog.setView(dialogMsgView);
            ((TextView) dialogMsgView.findViewById(R.id.tv_book_coupons_intro)).setText(String.format(CommonUtility.getStringById(R.string.pay_edu_dialog_message), rewardCouponNum));
            ((TextView) dialogMsgView.findViewById(R.id.tv_book_coupons)).setText(String.format(CommonUtility.getStringById(R.string.pay_edu_dialog_coupons_num), rewardCouponNum));
            ((TextView) dialogMsgView.findViewById(R.id.tv_book_coupons_intro2)).setText(String.format(CommonUtility.getStringById(R.string.pay_edu_dialog_coupons_intro), rewardIntroNum));
            // The click listener is empty, so the positive button adds no action of its own beyond
            // the wrapper's default handling.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.brightpoint_heat_dialog_button), (DialogInterface dialog1, int which) -> {});
        }
        return dialog.getDialog();
    }

    @Override
    public void initContent(Bundle saveInstanceState) {
        try {
            // If the extras bundle is null, the next call throws; the catch below logs it and
            // skips the rest of this block, so tab and reward fields keep their prior values.
            Bundle bundle = getIntent().getExtras();
            titleText = bundle.getString("title");
            selectedTab = bundle.getInt("mSelectTabPos");
            tabInfos = (ArrayList) bundle.getSerializable("tablist");
            tabLayout.setTextSize(15);
            // Bundle.getInt returns 0 for a missing key, so a launch without this extra turns the
            // -1 default into 0 and skips the benefit request below.
            rewardCouponNum = bundle.getInt("NEW_USER_REWARD_NUM");
            rewardIntroNum = bundle.getInt("NEW_USER_REWARD_INTRO");
            // Only a positive coupon count starts the request; 0 or a negative count leaves the
            // page without the reward flow.
            if(rewardCouponNum>0){
                loadNewUserBenefit();
            }
        } catch (Exception e) {
            Log.printErrStackTrace("CommonExactTabActivity",e,null,null);
            e.printStackTrace();
        }

    }
    /**
     * Both counts stay at -1 until initContent reads them, and they are formatted into the id 900
     * dialog text.
     */
    public int rewardCouponNum = -1;
    public int rewardIntroNum = -1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getReaderActionBar().inflateMenu(R.menu.commit_comment_options_actions, menu);
        // Tapping the top-right item opens the red-packet rules page; the listener returns false
        // for every item.
        getReaderActionBar().setOnMenuItemClickListener((item) -> {
            if (item.getItemId() == R.id.action_top_right) {
                ReaderJumpUtil.openRedPacketRules(this);
            }
            return false;
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The custom action bar is asked first; super handles the item only when the bar does not
        // consume it.
        if(getReaderActionBar().onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public ReaderActionBar.ActionBarMenuItem topRightMenuItem;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            topRightMenuItem = getReaderActionBar().findItem(R.id.action_top_right);
            if (topRightMenuItem != null) {
                // On Oppo, when the page title matches the coupon string, the item shows the rules
                // text with no icon. On Honor or Huawei it is hidden and its title cleared. Other
                // channels leave it as inflated.
                if (ChannelChecker.isOppo() && titleText.equals(CommonUtility.getStringById(R.string.coupon))) {
                    topRightMenuItem.setVisible(true);
                    topRightMenuItem.setIcon(null);
                    topRightMenuItem.setTitle(CommonUtility.getStringById(R.string.red_packet_rules));
                }else if(ChannelChecker.isHonorOrHuawei()){
                    topRightMenuItem.setVisible(false);
                    topRightMenuItem.setTitle("");
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void showAuthorityDialog() {
        // Only the Oppo channel checks storage permissions, and it does so without a prompt; on
        // other channels this override does nothing.
        if (ChannelChecker.isOppo()) {
            StoragePermissionHelper.getInstance(). checkPermissionsSilently(this, StoragePermissionHelper.fallbackPermissions);
        }
    }

    /***
     * 加载新用户福利
     */
    public final void loadNewUserBenefit() {
        // The result comes back through the listener below, not as a return value; success marks
        // the benefit received and shows dialog 900.
        ReaderProtocolJSONTask task = new ObtainNewUserBenefitTask();
        task.registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask t,
                                                String jsonStr, long darenTime) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // A missing "code" field reads as 0 through optInt, which counts as success
                    // here.
                    if (jsonObject.optInt("code") == 0) {
                        CommonUtility.setNewUserBenefitReceived(true);
                        showFragmentDialog(900, null);
                    }else{
                        jsonObject.optString("msg");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask t, final Exception exp) {
                // The error callback posts to the UI thread before showing the toast.
                runOnUiThread(()->{
                    showErrorToast();
                });
            }

            private void showErrorToast() {
                String errorMsg = CommonUtility.getStringById(R.string.app_limit_two_level_error);
                // The toast is skipped when the error string resolves to empty.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.showToast(CommonExactTabActivity.this, errorMsg);
                }
            }
        });
        // The task is queued with a 100 ms delay rather than run at once.
        TaskScheduler.getInstance().addTaskDelayed(task, 100L);
    }

    @Override
    public String getTitleText() {
        // Returns the title from the "title" extra, which is null if the extra was absent.
        return titleText;
    }
}
