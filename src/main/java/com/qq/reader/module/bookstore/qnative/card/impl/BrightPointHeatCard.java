/*
 * Shows a card of heat entries. parseData turns the JSON "data" array into HeatListBean objects.
 * attachView reads that stored list and fills a vertical container with one non-clickable
 * BrightPointHeatView per entry. attachView also wires an optional tip view that opens a dialog
 * with a single confirm button. The list field is the only state the two steps share.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.impl.bean.DetailBrightPointBean;
import com.qq.reader.audiobook.detailpage.view.BrightPointHeatView;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.DialogWrapper;
import com.tencent.mars.xlog.Log;

import json.JsonParser;

import java.util.List;

import org.json.JSONObject;

public class BrightPointHeatCard extends BaseCard {
    boolean hasMore = false;
    /**
     * Set by parseData and read by attachView. A null or empty list makes attachView hide the
     * container.
     */
    List<DetailBrightPointBean.HeatListBean> heatListBeen = null;


    @Override
    public int getResLayoutId() {
        return R.layout.card_bright_point_heat;
    }

    public BrightPointHeatCard(String str) {
        super(str);
        Log.d("testBright","BrightPointHeatCard newInstance "+str);
    }

    /**
     * Returns true when rows were added and false when the container was hidden, though attachView
     * ignores the result. A null list and an empty list are handled the same way.
     */
    private boolean  showBrightPointView(LinearLayout linearLayout, List<DetailBrightPointBean.HeatListBean> list){
        if(list == null || list.size() <= 0){
            linearLayout.setVisibility(View.GONE);
            return false;
        }else{
            // Clearing first stops a second attach from stacking a duplicate copy of every row.
            linearLayout.removeAllViews();
            Log.d("testBright","showBrightPointView size = "+list.size());
            for(DetailBrightPointBean.HeatListBean b: list){
                BrightPointHeatView brightPointHeatView = new BrightPointHeatView(linearLayout.getContext(), b);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Every row gets the same top margin from the dimension resource, the first row
                // included. So the gap above the first row equals the gap between rows.
                layoutParams.setMargins(0,linearLayout.getResources().getDimensionPixelOffset(R.dimen.bright_point_heat_item_margin_top),0,0);
                // Rows in this card are display only, so click handling is switched off on each
                // one.
                brightPointHeatView.setClickAble(false);
                linearLayout.addView(brightPointHeatView, layoutParams);
            }
            // Visibility is set explicitly because an earlier call with an empty list may have set
            // the container to GONE.
            linearLayout.setVisibility(View.VISIBLE);
            return true;
        }
    }

    @Override
    public void attachView() {
        View rootView =getRootView();
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.bright_point_heat_container);
        showBrightPointView(linearLayout, heatListBeen);
        // The tip view is optional in the layout. When it is absent, no listener is set and the
        // card shows without the dialog.
        View tipView = rootView.findViewById(R.id.bright_point_heat_tip);
        if(tipView != null){
            Log.d("testBright","tipView find");
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("testBright","tipOnclick");
                    // The dialog content is inflated with no parent, against the activity taken
                    // from the event listener, and is passed to the builder as its content view.
                    View v = LayoutInflater.from(getEvnetListener().getFromActivity()).inflate(R.layout.bright_point_heat_tip_dialog, null);
                    DialogWrapper alertDialog =
                            new AlertDialogWrapper.Builder(getEvnetListener().getFromActivity())
                                    .setTitle2(R.string.bright_point_heat_tip_title)
                                    .setContentView(v).create2();
                    // The single positive button only dismisses the dialog; nothing else reacts to
                    // the choice.
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, view.getResources().getString(R.string.bright_point_heat_tip_confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            });
        }
    }

    @Override
    public boolean parseData(JSONObject jSONObject) throws Exception {
        try {
            // If "data" is missing, optJSONArray returns null and toString throws inside the try,
            // so the method falls through to false.
            heatListBeen = JsonParser.fromJson(
                    jSONObject.optJSONArray("data").toString(),
                    new TypeToken<List<DetailBrightPointBean.HeatListBean>>() {
                    }.getType()
            );
            // Only a non-empty list counts as success. An empty array still replaces the field
            // with an empty list, but the method returns false.
            if(heatListBeen != null && heatListBeen.size() > 0){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
