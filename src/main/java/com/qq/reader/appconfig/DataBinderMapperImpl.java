/*
 * Provides a data-binding mapper for this module that maps none of its own layouts. While the
 * static viewTagIds and LayoutIds tables are empty, getDataBinder returns null and getLayoutId
 * returns 0, leaving real bindings to the four mappers from collectDependencies.
 * convertBrIdToString resolves binding id 0 only, through the static BrNames table.
 */
package com.qq.reader.appconfig;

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
    public static final SparseIntArray viewTagIds = new SparseIntArray(0);

    public DataBinderMapperImpl() {
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 4 fits the four mappers added, so no resize occurs.
        ArrayList<DataBinderMapper> dependencies = new ArrayList<>(4);
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.common.login.export.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.dispatch.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.entity.DataBinderMapperImpl());
        return dependencies;
    }

    // This module has no binding layouts of its own; only the tag is validated.
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Because the table lookup comes first in the &&, view.getTag() runs only when layoutId
        // has a positive entry.
        if (viewTagIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        } else {
            // HashMap.get gives null for a missing tag, and the ternary turns that into 0 instead
            // of failing on unboxing.
            Integer layoutId = LayoutIds.layoutIds.get(tag);
            return layoutId != null ? layoutId : 0;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Checking for null and zero length first keeps views[0] from throwing.
        if (views != null && views.length != 0 && viewTagIds.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // The qualified name still resolves to this class's own BrNames; unknown ids give null.
        return DataBinderMapperImpl.BrNames.brNames.get(localId);
    }

    public static class LayoutIds {
        public static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }

    public static class BrNames {
        public static final SparseArray<String> brNames = new SparseArray<>(1);

        static {
            brNames.put(0, "_all");
        }
    }
}
