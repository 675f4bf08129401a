/*
 * Estimates a list's vertical scroll offset. It adds the hidden part of the first child to the
 * heights of earlier rows, which are recorded in a static cache shared by all lists and emptied by
 * clearItemHeights.
 */
package com.qq.reader.common.utils;

import android.view.View;
import android.widget.AbsListView;

import java.util.Hashtable;

public class ListScrollOffsetHelper {

    public static Hashtable<Integer, Integer> itemHeights = new Hashtable<>();

    public static int getScrollOffset(AbsListView view){

        View c = view.getChildAt(0); //首个item
        if (c == null) {
            return 0;
        }
        //首个可见位置
        int firstVisiblePosition = view.getFirstVisiblePosition();
        //顶部位置
        int top = c.getTop();
        int scrollY = -top;
        itemHeights.put(view.getFirstVisiblePosition(), c.getHeight());

        if(scrollY < 0){
            scrollY = 0;
        }

        // Rows never seen add nothing. For example, first position 2 with top -30 and cached
        // heights 100 and 120 gives 30 + 220 = 250.
        for (int i = 0; i < firstVisiblePosition; i++) {
            if (itemHeights.get(i) != null) { //存在
                scrollY += itemHeights.get(i);
            }
        }

        return scrollY;
    }

    public static void clearItemHeights(){
        itemHeights.clear();
    }
}
