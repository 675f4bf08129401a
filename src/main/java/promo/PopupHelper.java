/*
 * Shows the promotional popups and the pay-channel choice dialog, and keeps the current instance
 * of each in a static field so that a later call can dismiss the previous one. The cash popup is
 * limited per calendar day by a JSON count keyed by the date. The image popup is limited by a
 * 24-hour gap since the last stored show time. Both read their setup from SettingsStore, and a tap
 * on either dismisses it through the static getters and then opens the configured URL via
 * UrlRouter. The choice dialog saves the picked channel and passes it to the given menu.
 */
package promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.coui.appcompat.dialog.COUIAlertDialogBuilder;
import com.qq.reader.baseui.R;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.entity.ImageDialogEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.coui.appcompat.dialog.adapter.ChoiceListAdapter;
import json.JsonParser;
import app.ad.route.UrlRouter;
import app.settings.SettingsStore;

public class PopupHelper {
    /**
     * Current popup of each kind, kept static so the next show call can dismiss it and tap
     * handlers can reach it.
     */
    public static ImageDialog cashDialog;
    public static Dialog choiceDialog;
    public static ImageDialog imageDialog;

    /**
     * Only nulls the references; a dialog that is still showing is not dismissed.
     */
    public static void clearDialogs() {
        PopupHelper.cashDialog = null;
        PopupHelper.choiceDialog = null;
        PopupHelper.imageDialog = null;
    }

    public static boolean isShownWithinDay() {
        long lastShowTime = SettingsStore.getVipMarketingShowTime();

        // True when the last show was less than 24 hours (86400000 ms) ago; a stored 0 means never
        // shown and gives false. For example, a last show 1000 ms ago gives true.
        return System.currentTimeMillis() - lastShowTime < 86400000L && lastShowTime != 0L;
    }

    /**
     * No-op handler for the choice dialog's cancel button, so nothing is saved on cancel.
     */
    public static void ignoreClick(DialogInterface dialog, int which) {
    }

    public static void showChoiceDialog(Context context, ReaderSubMenu subMenu) {
        if(ActivityUtils2.isInvalid(context)) {
            return;
        }

        try {
            if(PopupHelper.choiceDialog != null && PopupHelper.choiceDialog.isShowing()) {
                PopupHelper.choiceDialog.dismiss();
                PopupHelper.choiceDialog = null;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        boolean[] checkedItems = new boolean[] {false, false};
        // The stored channel type is used as an index, so it must be 0 or 1 or this throws
        // ArrayIndexOutOfBoundsException; the matching row starts checked.
        checkedItems[SettingsStore.UserConfig.getPayChannelType()] = true;


        ChoiceListAdapter adapter = new ChoiceListAdapter(context, R.layout.account_choice_di_list_item, context.getResources().getStringArray(R.array.account_choice_array), null, checkedItems, null, false);
        // Gravity 80 is Gravity.BOTTOM, so the dialog sits at the bottom of the window.
        PopupHelper.choiceDialog = new COUIAlertDialogBuilder(context).setTitle(R.string.select_channel_title).setMessage(R.string.select_channel_message).setWindowGravity(80).setWindowAnimStyle(R.style.BottomDialog_Animation).setNegativeButton(R.string.select_channel_cancel, (dialog, which) -> ignoreClick(dialog, which)).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row index serves both as the stored channel type and as the value given to
                // subMenu, matching the checkedItems indexing above.
                SettingsStore.UserConfig.setPayChannelType(which);
                subMenu.onSelected(which);
                dialog.dismiss();
            }
        }).show();
    }

    public static void showCashPopup(Activity activity) {
        String exitConfig = SettingsStore.getExitPosition();
        if(TextUtils.isEmpty(exitConfig)) {
            return;
        }

        // Date key in yyyyMMdd form, so each calendar day has its own count.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date dt = new Date();
        String today = dateFormat.format(dt);

        // Show counts are stored as JSON keyed by the current date
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(today, 0);
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        String showCountJson = SettingsStore.getPayDialogShowTime(jsonObject.toString());

        int savedShowCount =0;
        int showTimes = 0;
        int nodeId = 0;
        int popupId = 0;
        String popupUrl = null;
        ImageDialogEntity entity = null;
        // If the stored count or the config fails to parse before showTimes is read, showTimes
        // stays 0 and the popup is not shown.
        try {
            JSONObject countObject = new JSONObject(showCountJson);
            // optInt gives 0 when the stored JSON has no entry for today, so a count saved on an
            // earlier day counts as zero.
            savedShowCount = countObject.optInt(today);

            JSONObject config = new JSONObject(exitConfig);
            popupUrl = config.optString("url");
            showTimes = config.optInt("showtimes");
            nodeId = config.optInt("nodeId");
            popupId = config.optInt("id");
            String autoPresent = config.optString("autoPresent");
            String activityPackage = config.optString("activityPackage");
            String icon = config.optString("icon");
            entity = new ImageDialogEntity();
            entity.setIcon(icon);
            entity.setAutoPresent(autoPresent);
            entity.setActivityPackage(activityPackage);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // Shows only while today's count is below the configured limit; for example, showtimes 2
        // allows counts 0 and 1, then blocks until the date changes.
        if(showTimes > savedShowCount) {
            if(PopupHelper.cashDialog != null && PopupHelper.cashDialog.isShowing()) {
                PopupHelper.cashDialog.dismiss();
                PopupHelper.cashDialog = null;
            }

            new ExposureEvent.Builder("cash").setAction("save").setType("pop").setItemId("" + popupId).setNodeId("" + nodeId).build().report();
            // Copies into locals so the anonymous listener can capture them; the originals are
            // reassigned above and so are not effectively final.
            int statId = popupId;
            int statNodeId = nodeId;
            String url = popupUrl;
            ImageDialogEntity entity2 = entity;
            PopupHelper.cashDialog = new ImageDialog(activity, entity2, new ImageDialog.ClickListener() {
                @Override
                public void onClick() {
                    new ClickEvent.Builder("cash").setAction("save").setType("pop").setItemId("" + statId).setNodeId("" + statNodeId).build().report();
                    PopupHelper.getCashDialog().dismiss();
                    if(!TextUtils.isEmpty(url)) {
                        UrlRouter.openUrl(activity, url);
                    }
                }
            });
            PopupHelper.cashDialog.show();

            // Writes a fresh object holding only today's key, so entries for other days are
            // dropped and today's count becomes savedShowCount + 1.
            JSONObject jsonObject2 = new JSONObject();
            try {
                jsonObject2.put(today, savedShowCount + 1);
            }
            catch(JSONException e) {
                e.printStackTrace();
            }

            SettingsStore.setPayDialogShowTime(jsonObject2.toString());
        }
    }

    public static void showImagePopup(Activity activity) {
        // An image popup from an earlier call is closed first, even when the daily check below
        // then returns.
        if(PopupHelper.imageDialog != null && PopupHelper.imageDialog.isShowing()) {
            PopupHelper.imageDialog.dismiss();
            PopupHelper.imageDialog = null;
        }

        if(PopupHelper.isShownWithinDay()) {
            return;
        }

        String marketingConfig = SettingsStore.getVipMarketing();
        if(TextUtils.isEmpty(marketingConfig)) {
            return;
        }

        // If fromJson yields null, nothing is shown and the stored show time stays unchanged.
        ImageDialogEntity entity = JsonParser.fromJson(marketingConfig, ImageDialogEntity.class);
        if(entity != null) {
            PopupHelper.imageDialog = new ImageDialog(activity, entity, new ImageDialog.ClickListener() {
                @Override
                public void onClick() {
                    PopupHelper.getImageDialog().dismiss();
                    String url = entity.getDeeplink();
                    if(!TextUtils.isEmpty(url)) {
                        UrlRouter.openUrl(activity, url);
                    }
                }
            });
            PopupHelper.imageDialog.show();

            // Recording the time after show starts the 24-hour window that isShownWithinDay
            // checks.
            SettingsStore.setVipMarketingShowTime(System.currentTimeMillis());
        }
    }

    /**
     * Read by the tap handlers; returns whatever is stored now, which is null after clearDialogs.
     */
    public static ImageDialog getCashDialog() {
        return PopupHelper.cashDialog;
    }

    public static ImageDialog getImageDialog() {
        return PopupHelper.imageDialog;
    }
}
