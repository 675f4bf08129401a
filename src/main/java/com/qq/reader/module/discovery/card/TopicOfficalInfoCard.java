/*
 * Shows a topic author's official info (icon, title and intro) and a bar with the total number of
 * topics, which is given to the constructor. parseData maps the JSON to TopVotePkOfficeInfoData.
 * If that mapping produced null, attachView does nothing, not even the stats; otherwise it reports
 * event_XF159 on entry and event_XF160 with the count at the end.
 */
package com.qq.reader.module.discovery.card;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.discovery.data.TopicVotePKData;

import json.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 话题官方信息
 */
public class TopicOfficalInfoCard extends BaseCard {
    private TopicVotePKData.TopVotePkOfficeInfoData mTopVotePkOfficeInfoData;
    /**
     * Total topic count; a value of 0 or less hides the total bar.
     */
    private int count=0;

    public TopicOfficalInfoCard(int count) {
        super("");
        this.count=count;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.card_topic_offical_info_layout;
    }

    @Override
    public boolean parseData(JSONObject jsonObject) throws Exception {
        if (jsonObject == null) {
            return false;
        }
        mTopVotePkOfficeInfoData = JsonParser.fromJson(jsonObject.toString(), TopicVotePKData.TopVotePkOfficeInfoData.class);
        // Returns true even when the mapping yields null; attachView checks for that case.
        return true;
    }

    @Override
    public void attachView() {

        if(mTopVotePkOfficeInfoData == null){
            return ;
        }

        RdmServiceHelper.stat("event_XF159" , null);

        View container = (LinearLayout) ViewUtils.findViewCached(getRootView(), R.id.topic_vote_pm_container);

        ImageView icon = (ImageView)container.findViewById(R.id.hot_vote_pk_item_icon);
        TextView title = (TextView)container.findViewById(R.id.hot_vote_pk_item_title);
        TextView intro = (TextView)container.findViewById(R.id.hot_vote_pk_item_intro);

        ViewGroup total = (ViewGroup) ViewUtils.findViewCached(getRootView(), R.id.total_topic_bar);
        TextView total_num = (TextView)total.findViewById(R.id.tv_upline_content_right);

        // Each field is set only when it is non-empty, so an empty value leaves the layout's own
        // content in place.
        if (!TextUtils.isEmpty(mTopVotePkOfficeInfoData.getIcon())) {
            ImageLoader2.loadImage(BaseApplication.getInstance()
                            .getApplicationContext(), mTopVotePkOfficeInfoData.getIcon(), icon,
                    ImageLoader2.getDefaultOptions());
        }
        if (!TextUtils.isEmpty(mTopVotePkOfficeInfoData.getTitle())) {
            title.setText(mTopVotePkOfficeInfoData.getTitle());
        }
        if (!TextUtils.isEmpty(mTopVotePkOfficeInfoData.getIntro())) {
            intro.setText(mTopVotePkOfficeInfoData.getIntro());
        }
        TextView total_tips = (TextView)total.findViewById(R.id.tv_upline_content);//全部话题
        total_tips.setText("他发表的全部话题");
        // E.g. a count of 3 shows 共3个 in the total bar.
        if(count >0){
            total.setVisibility(View.VISIBLE);
            total_num.setText("共"+count+"个");
        }else {
            total.setVisibility(View.GONE);
        }

        Map map = new HashMap();
        // The count is sent as a string.
        map.put("num","" + count);
        RdmServiceHelper.stat("event_XF160" , map);
    }

    public TopicVotePKData.TopVotePkOfficeInfoData getmTopVotePkOfficeInfoData() {
        return mTopVotePkOfficeInfoData;
    }

    public int getCount() {
        return count;
    }
}
