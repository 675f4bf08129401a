/*
 * Serves in the data-binding chain for this module while mapping no layouts. Both getDataBinder
 * overloads return null, throwing only when viewTagIds registers the layout and the root view
 * lacks a tag. getLayoutId returns 0 for any tag missing from LayoutIds. collectDependencies lists
 * the eight mappers that carry the bindings, and BrNames resolves binding id 0 alone.
 */
package com.qq.reader.appmmperformance;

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
        // Capacity 8 equals the number of mappers added below. The login, dispatch and entity
        // mappers are reached only through appconfig's own list.
        ArrayList<DataBinderMapper> dependencies = new ArrayList<>(8);
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        dependencies.add(new color.support.v7.appcompat.lib.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.appconfig.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.baseui.DataBinderMapperImpl());
        dependencies.add(new com.support.card.DataBinderMapperImpl());
        dependencies.add(new com.support.component.DataBinderMapperImpl());
        dependencies.add(new com.support.emptyview.DataBinderMapperImpl());
        dependencies.add(new com.support.privacypolicy.DataBinderMapperImpl());
        return dependencies;
    }

    // This module has no binding layouts of its own; only the tag is validated.
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The view's tag is read only when viewTagIds holds a positive value for layoutId; an
        // empty table returns 0 for every key.
        if (viewTagIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }

    @Override
    public int getLayoutId(String tag) {
        // Null tags short-circuit to 0 before the map lookup.
        if (tag == null) {
            return 0;
        } else {
            Integer layoutId = LayoutIds.layoutIds.get(tag);
            return layoutId != null ? layoutId : 0;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // The array guards come before views[0], so a null or empty array simply returns null.
        if (views != null && views.length != 0 && viewTagIds.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Null for any id other than 0.
        return BrNames.brNames.get(localId);
    }

    public static class BrNames {
        public static final SparseArray<String> brNames = new SparseArray<>(1);

        static {
            brNames.put(0, "_all");
        }
    }

    public static class LayoutIds {
        public static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }
}
