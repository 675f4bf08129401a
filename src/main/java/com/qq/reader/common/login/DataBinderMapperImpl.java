/*
 * Provides the data-binding mapper for this module. Its own tables are empty except for BR id 0,
 * which is named "_all", so lookups here find nothing. collectDependencies hands the framework the
 * mappers of twelve other modules to consult instead.
 */
package com.qq.reader.common.login;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps layout tag strings to layout ids. It is created empty, so getLayoutId finds no entry
     * and returns 0 while it stays that way.
     */
    public static class LayoutIdMap {

        public static final HashMap<String, Integer> layoutIds;

        static {
            layoutIds = new HashMap<String, Integer>(0);
        }
    }

    public static class BrIdNames {
        public static final SparseArray<String> brNames;

        static {
            // The only entry maps BR id 0 to "_all". Any other id has no name here.
            brNames = new SparseArray<String>(1);
            brNames.put(0, "_all");
        }
    }

    /**
     * Keyed by layout id. While it is empty, get returns its default of 0, so tagId > 0 never
     * holds and both getDataBinder overloads skip the tag check and return null.
     */
    public static final SparseIntArray layoutTagIds;

    static {
        layoutTagIds = new SparseIntArray(0);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The list holds twelve mappers, added in this fixed order.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(12);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new color.support.v7.appcompat.lib.DataBinderMapperImpl());
        result.add(new com.qq.reader.appconfig.DataBinderMapperImpl());
        result.add(new com.qq.reader.baseui.DataBinderMapperImpl());
        result.add(new com.qq.reader.common.login.export.DataBinderMapperImpl());
        result.add(new com.qq.reader.common.monitor.export.DataBinderMapperImpl());
        result.add(new com.qq.reader.dispatch.DataBinderMapperImpl());
        result.add(new com.qq.reader.entity.DataBinderMapperImpl());
        result.add(new com.support.card.DataBinderMapperImpl());
        result.add(new com.support.component.DataBinderMapperImpl());
        result.add(new com.support.emptyview.DataBinderMapperImpl());
        result.add(new com.support.privacypolicy.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int tagId = layoutTagIds.get(layoutId);
        if (tagId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag and an unknown tag both yield 0.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        int tagId = layoutTagIds.get(layoutId);
        // An empty or null array returns null before views[0] is read, because reading it would
        // throw.
        if(views == null || views.length == 0) {
            return null;
        }
        if (tagId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id other than 0.
        String tmpVal = BrIdNames.brNames.get(localId);
        return tmpVal;
    }
}
