package com.qq.reader.widget.profilemenu;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.coui.appcompat.reddot.COUIHintRedDot;
import com.qq.reader.activity.ProfileFragment;
import com.qq.reader.common.net.ProfileDynamicMenuTask;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.profile.ProfileMenuItem;
import com.qq.reader.profilemodule.R;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import scene.ScenceColumn;

/**
 * The entries of the "me" page: the fixed ones (reading history, collection, reading gene,
 * messages, discovery, feedback, help) and, after them, the ones the server's personal menu adds (action -1).
 * Each item view carries its action as an Integer tag, which ProfileFragment's click handler
 * reads. An entry may show a red dot; the messages entry also shows the unread count.
 */
public class ProfileMenuAdapter extends BaseQuickAdapter<ProfileMenuItem, BaseViewHolder> {

    /** The action of the messages entry. */
    private static final int TYPE_MESSAGE = 9;

    private final Set<Integer> redDotTypes = new HashSet<>();
    private COUIHintRedDot messageRedDot;

    public ProfileMenuAdapter(ProfileFragment fragment) {
        super(R.layout.profile_menu_item, fixedItems());
    }

    private static List<ProfileMenuItem> fixedItems() {
        List<ProfileMenuItem> items = new ArrayList<>();
        items.add(new ProfileMenuItem(6, BaseApplication.getInstance().getString(R.string.profile_menu_history), 0));
        items.add(new ProfileMenuItem(7, BaseApplication.getInstance().getString(R.string.profile_menu_collection), 0));
        items.add(new ProfileMenuItem(8, BaseApplication.getInstance().getString(R.string.profile_menu_gene), 0));
        items.add(new ProfileMenuItem(TYPE_MESSAGE, BaseApplication.getInstance().getString(R.string.profile_menu_message), 0));
        items.add(new ProfileMenuItem(10, BaseApplication.getInstance().getString(R.string.profile_menu_find), 0));
        items.add(new ProfileMenuItem(11, BaseApplication.getInstance().getString(R.string.profile_menu_feedback), 0));
        items.add(new ProfileMenuItem(12, BaseApplication.getInstance().getString(R.string.profile_menu_help), 0));
        return items;
    }

    @Override
    public void convert(BaseViewHolder helper, int position) {
        ProfileMenuItem item = getItem(position);
        if (item == null) {
            return;
        }
        helper.itemView.setTag(item.getType());
        helper.setText(R.id.profile_menu_title, item.getTitle());
        ImageView icon = helper.getView(R.id.profile_menu_icon);
        if (item instanceof ScenceColumn && !TextUtils.isEmpty(((ScenceColumn) item).getIcon())) {
            ImageLoader2.loadImage(helper.itemView.getContext(), ((ScenceColumn) item).getIcon(), icon);
        } else {
            icon.setImageResource(R.drawable.profile_menu_icon);
        }
        COUIHintRedDot redDot = helper.getView(R.id.profile_menu_red_dot);
        if (item.getType() == TYPE_MESSAGE) {
            messageRedDot = redDot;
        }
        TextView count = helper.getView(R.id.profile_menu_count);
        count.setVisibility(item.getCount() > 0 ? View.VISIBLE : View.GONE);
        count.setText(String.valueOf(item.getCount()));
        redDot.setVisibility(redDotTypes.contains(item.getType()) ? View.VISIBLE : View.GONE);
    }

    public void setItemRedDot(int type, boolean show) {
        if (show) {
            redDotTypes.add(type);
        } else {
            redDotTypes.remove(type);
        }
        notifyDataSetChanged();
    }

    /**
     * Puts the server's personal menu (a list of DynamicMenuBean, or null when it failed) after
     * the fixed entries.
     */
    public void updateMenuState(Object menuList) {
        List<ProfileMenuItem> items = fixedItems();
        if (menuList instanceof List) {
            for (Object bean : (List<?>) menuList) {
                ProfileDynamicMenuTask.DynamicMenuBean menu = (ProfileDynamicMenuTask.DynamicMenuBean) bean;
                items.add(new ScenceColumn(String.valueOf(menu.getScore()), menu.getText(), menu.getQurl(), menu.getIcon()));
            }
        }
        setNewData(items);
    }

    /** The unread count shown on the messages entry. */
    public void updateMessageType(int count) {
        for (ProfileMenuItem item : getData()) {
            if (item.getType() == TYPE_MESSAGE) {
                item.count = count;
            }
        }
        notifyDataSetChanged();
    }

    /** The red dot of the messages entry, once it is shown. */
    public View getMenuItems() {
        return messageRedDot;
    }
}
