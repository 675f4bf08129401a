/*
 * Runs the base binding, then overwrites the title and two tag views with timed-tag text. The
 * first tag shows one of two labels chosen by the tag type. The second shows a positive value,
 * either formatted as a time or replaced by prefix plus unit. It is hidden when the value or unit
 * is unusable.
 */
package com.qq.reader.module.bookstore.qnative.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DateUtil;

import org.json.JSONObject;

public class TimedTagItem extends BaseFeedItem {

    @Override
    public void bindView(View view, int pos, String tag) {
        super.bindView(view, pos, tag);
        String name = getTitle();
        int type = getTagType();
        // An empty title or a tag type of -1 leaves the base binding as it is.
        if (TextUtils.isEmpty(name) || type == -1) {
            return;
        }
        TextView titleView = (TextView)view.findViewById(R.id.Jh);
        TextView tagView1 = (TextView)view.findViewById(R.id.tv_tag1);
        TextView tagView2 = (TextView)view.findViewById(R.id.tv_tag2);
        if ( titleView != null) {
            titleView.setText(name);
        }
        if ( tagView1 != null) {
            // Type 0 selects one label, and every other type selects the other.
            tagView1.setText(CommonUtility.getStringById(type == 0 ? R.string.i6 : R.string.h6));
        }
        if ( tagView2 != null) {
            // The tag is shown only for a non-empty unit and a positive all-digit value. "", "0"
            // and "-5" all hide it, since isDigitsOnly rejects the sign.
            if (TextUtils.isEmpty(getUnit()) || TextUtils.isEmpty(getValue()) || !TextUtils.isDigitsOnly(getValue()) || Long.parseLong(getValue()) <= 0) {
                tagView2.setVisibility(View.GONE);
                return;
            }
            tagView2.setVisibility(View.VISIBLE);
            // the value is in seconds when the unit is "time"
            if ("time".equals(getUnit())) {
                // Example: a value of "90" becomes 90000 milliseconds for DateUtil.formatTime.
                tagView2.setText(DateUtil.formatTime(Long.parseLong(getValue()) * 1000));
            } else {
                // For any other unit the value is not displayed, and the text is the prefix
                // followed by the unit.
                tagView2.setText(getPrefix() + getUnit());
            }
        }
    }

    @Override
    public void parseData(JSONObject json) {
        super.parseData(json);
    }
}
