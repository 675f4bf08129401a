/*
 * Maps channel title ids to column lists and to one of four grid/adapter slots. The static helpers
 * pick an id array by a type number and filter the column records from WebColumnDatebaseHandle
 * against it. They then either return the matches or mark them selected and pass the whole list
 * back. Instances hold four GridView/adapter pairs, set through setGridViews and setAdapters.
 * Until those are set, getGridView and getAdapter return null; both route a title id through
 * getSlotIndex.
 */
package com.qq.reader.module.bookstore.qweb.channel;

import android.content.Context;
import android.widget.GridView;

import com.qq.reader.common.utils.CommonConfig;

import java.util.ArrayList;

public class ChannelGridManager {

    /**
     * Inclusive upper bound of each slot, checked in order, so slot i covers ids above the
     * previous bound up to channelUpperBounds[i], and slot 0 starts just above 10003.
     */
    public final int[] channelUpperBounds = {10004, 10017, 10022, 10027};

    public static final int[] defaultChannelIds = { 10003, 10004 };
    public static final int[] channelIdsType1 = { 10006, 10007, 10008, 10009, 10010, 10011 };
    public static final int[] channelIdsType2 = { 10018, 10019, 10020, 10021, 10022 };
    public static final int[] channelIdsType3 = { 10023, 10024, 10025, 10026, 10027 };

    public GridView firstGridView;
    public OtherColumnAdapter firstAdapter;
    public GridView secondGridView;
    public OtherColumnAdapter secondAdapter;
    public GridView thirdGridView;
    public OtherColumnAdapter thirdAdapter;
    public GridView fourthGridView;
    public OtherColumnAdapter fourthAdapter;

    public boolean ready = false;

    /**
     * Picks the id array from the stored value of CommonConfig.getWebUserLike() rather than from
     * an argument, and context is not read. Values 0 to 3 return the shared static arrays
     * themselves; anything else returns null.
     */
    public static int[] getUserLikeChannelIds(Context context) {
        int type = CommonConfig.getWebUserLike();
        switch (type) {
            case 0:
                return defaultChannelIds;
            case 1:
                return channelIdsType1;
            case 2:
                return channelIdsType2;
            case 3:
                return channelIdsType3;
            default:
                return null;
        }
    }

    /**
     * Same mapping as getUserLikeChannelIds, but with the type passed in; unknown types give null.
     */
    public static int[] getChannelIdsForType(Context context, int type) {
        switch (type) {
            case 0:
                return defaultChannelIds;
            case 1:
                return channelIdsType1;
            case 2:
                return channelIdsType2;
            case 3:
                return channelIdsType3;
            default:
                return null;
        }
    }

    /**
     * Returns null when the type is unknown or the handle yields no list. Otherwise it keeps the
     * database order and includes titleids 10003 and 10004 for every type, plus items whose
     * titleid is in the type's array. For type 2, records 10003, 10006 and 10019 give 10003 and
     * 10019.
     */
    public static ArrayList<ColumnWebEntity> getColumnsByType(Context context,int type){
        int[] ids = getChannelIdsForType(context,type);
        ArrayList<ColumnWebEntity> resultList = new ArrayList<>();
        if (ids == null) {
            return null;
        }
        ArrayList<ColumnWebEntity> list = WebColumnDatebaseHandle.getInstance().getColumns(Boolean.FALSE);
        if (list != null) {
            for (ColumnWebEntity item : list) {
                // 添加默认的
                int titleid = item.getTitleid();
                if (titleid == 10003 || titleid == 10004) {
                    resultList.add(item);
                    continue;
                }
                // 添加这个 Type 的就好了
                for (int id : ids) {
                    if (item.getTitleid() == id) {
                        resultList.add(item);
                        break;
                    }
                }
            }
            return resultList;
        } else {
            return null;
        }
    }

    public static void selectUserLikeColumns(Context context) {
        int[] cs = getUserLikeChannelIds(context);
        if (cs == null) {
            return;
        }
        ArrayList<ColumnWebEntity> list = WebColumnDatebaseHandle.getInstance().getColumns(Boolean.FALSE);
        if (list != null) {
            for (ColumnWebEntity item : list) {
                int titleid = item.getTitleid();
                // Titleids 10003 and 10004 are skipped, so only the other matching items get
                // setSelected(1); nothing here clears an item that is already selected.
                if (titleid != 10003 && titleid != 10004) {
                    for (int id : cs) {
                        if (item.getTitleid() == id) {
                            item.setSelected(1);
                            break;
                        }
                    }
                }
            }
            // The full fetched list goes to updateColumns, not only the items just marked.
            WebColumnDatebaseHandle.getInstance().updateColumns(list);
        }
    }

    public final int getSlotIndex(int titleId) {
        // Ids of 10003 and below belong to no slot. For example, 10010 is above 10004 but within
        // 10017, giving slot 1, while 10030 is above every bound and also gives -1.
        if (titleId <= 10003) {
            return -1;
        }
        for (int i = 0; i < channelUpperBounds.length; i++) {
            if (titleId <= channelUpperBounds[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null for slot -1, or before setAdapters has filled the slot; getGridView behaves the
     * same way with setGridViews.
     */
    public OtherColumnAdapter getAdapter(int titleId) {
        int index = getSlotIndex(titleId);
        switch(index) {
            case 0:
                return firstAdapter;
            case 1:
                return secondAdapter;
            case 2:
                return thirdAdapter;
            case 3:
                return fourthAdapter;
            default:
                return null;
        }
    }

    public GridView getGridView(int titleId) {
        int index = getSlotIndex(titleId);
        switch(index) {
            case 0:
                return firstGridView;
            case 1:
                return secondGridView;
            case 2:
                return thirdGridView;
            case 3:
                return fourthGridView;
            default:
                return null;
        }
    }

    /**
     * Argument order decides the slot: adapter1 serves slot 0 (ids up to 10004) and adapter4
     * serves slot 3 (10023 to 10027).
     */
    public void setAdapters(OtherColumnAdapter adapter1, OtherColumnAdapter adapter2, OtherColumnAdapter adapter3, OtherColumnAdapter adapter4) {
        this.firstAdapter = adapter1;
        this.secondAdapter = adapter2;
        this.thirdAdapter = adapter3;
        this.fourthAdapter = adapter4;
    }

    public void setGridViews(GridView gridView1, GridView gridView2, GridView gridView3, GridView gridView4) {
        this.firstGridView = gridView1;
        this.secondGridView = gridView2;
        this.thirdGridView = gridView3;
        this.fourthGridView = gridView4;
    }
}
