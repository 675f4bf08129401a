/*
 * Bottom-anchored dialog that lists menu rows in a ListView and reports taps by item id.
 * Subclasses construct it, call initListView to create the MenuAdapter, and then add rows through
 * addItem or addItemWithFlag. The adapter keeps titles, ids, new-badge flags and Bundle tags in
 * parallel lists indexed by row position, plus a state map keyed by id. A tap passes the row id
 * and its Bundle to the ItemClickListener, and the dialog cancels itself unless that listener
 * returns false.
 */
package com.qq.reader.view.linearmenu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.qq.reader.baseui.R;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.view.ReaderBottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 封装以线性结构展示的菜单
 */
public abstract class LinearBaseMenu extends ReaderBottomSheetDialog {

    /**
     * The activity given to the constructor, used to inflate rows and read resources.
     */
    public Context context;

    public MenuAdapter adapter;
    public ListView listView;
    /**
     * Read only in getView, and it only takes effect on dark-style channels, where it switches
     * rows to a grey background with light text.
     */
    public boolean nightStyle = false;

    // id标识菜单项
    public interface ItemClickListener {
        /**
         * 点击列表项
         *
         * @return 返回TRUE时，菜单将自动隐藏
         */
        public boolean onItemSelected(int id, Bundle tag);
    }

    public ItemClickListener itemClickListener;

    /**
     * The list is inflated without a parent so that a subclass can later set it as the dialog
     * content; the window gravity pins the sheet to the bottom of the screen.
     */
    public LinearBaseMenu(Activity activity) {
        super(activity, R.style.k);
        context = activity;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listView = (ListView) inflater.inflate(R.layout.t, null);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);
    }

    /**
     * Must run before any addItem call, because addItem goes through the adapter created here;
     * subclasses that add header views do so before this call, since the adapter is set here.
     */
    public void initListView() {
        adapter = new MenuAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows added with addHeaderView report id -1 through the ListView's wrapping
                // adapter, so taps on them are ignored here; a row added with a negative id is
                // ignored the same way.
                if (id >= 0) {
                    // With no listener set, every tap on a row closes the menu.
                    boolean retValue = true;
                    if (itemClickListener != null) {
                        // The tag is the row's Bundle, which getView sets on the item view.
                        retValue = itemClickListener.onItemSelected((int) id, (Bundle) view.getTag());
                    }
                    if (retValue) {
                        cancel();
                    }
                }
            }
        });

    }

    /**
     * Read only by getView, to decide whether the last row shows a divider.
     */
    public boolean shouldDismissOnClick() {
        return true;
    }

    public class MenuAdapter extends BaseAdapter {

        public Context context;
        /**
         * Parallel lists: entry i of titles, ids, newFlags and tags all describe row i, so they
         * change only together, in addEntry and clearEntries.
         */
        public List<String> titles;
        public List<Integer> ids;
        public List<Boolean> newFlags;
        public List<Bundle> tags;
        /**
         * Keyed by item id, so two rows with the same id share whichever state was added last;
         * clearEntries leaves this map untouched, so an id keeps its state until it is added
         * again.
         */
        public HashMap<Integer, Integer> stateMap;

        public boolean enabled = false;
        public boolean selected = false;

        public MenuAdapter(Context context) {
            this.context = context;
            titles = new ArrayList<String>();
            ids = new ArrayList<Integer>();
            newFlags = new ArrayList<Boolean>();
            tags = new ArrayList<Bundle>();
            stateMap = new HashMap<Integer, Integer>();
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public String getItem(int position) {
            return titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id returned here is what onItemClick receives as id.
            return ids.get(position);
        }

        public boolean addEntry(int id, String title, boolean newFlag, Bundle tag, int state) {
            stateMap.put(id, state);
            // ArrayList.add always returns true, so the && chain runs all four adds and the lists
            // stay the same length.
            return titles.add(title) && ids.add(new Integer(id)) && newFlags.add(new Boolean(newFlag))
                    && tags.add(tag);
        }

        public void clearEntries() {
            titles.clear();
            ids.clear();
            newFlags.clear();
            tags.clear();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is not reused; bindViews must
            // follow inflation before any setter, since the setters use the child views it looks
            // up.
            LinearBaseMenuItemView itemView =
                    (LinearBaseMenuItemView) LayoutInflater.from(context).inflate(R.layout.s, null);
            itemView.setBackgroundColor((this.context.getResources().getColor(R.color.B)));
            itemView.bindViews();
            // The first row always gets a divider, while the last row gets one only when
            // shouldDismissOnClick is true: with 3 rows and the default true, rows 0 and 2 show
            // dividers; in a subclass returning false, only row 0 does.
            if (position == 0 || (position == (titles.size() - 1)) && shouldDismissOnClick()) {
                itemView.showDivider();
            }
            itemView.setText(titles.get(position));
            itemView.setNewShow(newFlags.get(position));
            itemView.setTag(tags.get(position));
            Bundle bundle = tags.get(position);
            if (ChannelChecker.isDarkStyleChannel()) {
                if (nightStyle) {
                    itemView.setBackgroundColor(0xff808080);
                    itemView.setTextColor(0xffe6e6e6);
                }
            }
            int s = ids.get(position);
            // A state of 1 recolors the title, and addItem records 0, so plain rows keep their
            // default color; this runs after the night-style colors, so it overrides their text
            // color.
            if (stateMap != null && stateMap.containsKey(s) && stateMap.get(s) == 1) {
                itemView.setTextColor(BaseApplication.Companion.getInstance().getResources().getColor(R.color.g));
            }
            return itemView;


        }

    }

    // 添加列表项
    public void addItem(int id, String text, Bundle tag) {
        addItemInternal(id, text, false, tag, 0);
    }

    /**
     * The flag becomes the row's state in stateMap, and a value of 1 gives the highlighted title
     * color.
     */
    public void addItemWithFlag(int id, String text, Bundle tag, int flag) {
        addItemInternal(id, text, false, tag, flag);
    }

    /**
     * Both public add methods pass newShow as false, so the new badge appears only when this
     * method is called directly.
     */
    public void addItemInternal(int id, String text, boolean newShow, Bundle tag, int flag) {
        adapter.addEntry(id, text, newShow, tag, flag);
    }

    // 清空所有项
    public void clearItems() {
        adapter.clearEntries();
    }

    public void setItemClickListener(ItemClickListener l) {
        itemClickListener = l;
    }

    @Override
    public void show() {
        super.show();
    }
}
