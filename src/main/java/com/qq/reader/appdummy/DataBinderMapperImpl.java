/*
 * Works as the data-binding mapper for this module without any layouts of its own, so the lookup
 * methods fall through. getDataBinder returns null unless an untagged view meets a layout
 * registered in viewTagIds, getLayoutId returns 0 for tags absent from LayoutIds, and
 * convertBrIdToString knows only id 0 from BrNames. The fourteen mappers from collectDependencies
 * carry the actual bindings; they include the appcommon mapper, which itself lists further
 * mappers.
 */
package com.qq.reader.appdummy;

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
        // Capacity 14 matches the number of mappers added. Several of them, such as baseui and
        // dispatch, also appear in appcommon's own list.
        ArrayList<DataBinderMapper> dependencies = new ArrayList<>(14);
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        dependencies.add(new color.support.v7.appcompat.lib.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.appcommon.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.appconfig.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.baseui.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.bookstore.export.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.common.login.export.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.common.monitor.export.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.dispatch.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.entity.DataBinderMapperImpl());
        dependencies.add(new com.support.card.DataBinderMapperImpl());
        dependencies.add(new com.support.component.DataBinderMapperImpl());
        dependencies.add(new com.support.emptyview.DataBinderMapperImpl());
        dependencies.add(new com.support.privacypolicy.DataBinderMapperImpl());
        return dependencies;
    }

    // This module has no binding layouts of its own; only the tag is validated.
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // If layoutId is unregistered the view is never touched, so a null view passes and null is
        // returned.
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
            Integer layoutId = LayoutIds.layoutIds.get(tag);
            // The ternary turns a missing mapping into 0 instead of unboxing null.
            return layoutId != null ? layoutId : 0;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only views[0] is tag-checked, and only after the array is known to be non-null and
        // non-empty.
        if (views != null && views.length != 0 && viewTagIds.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for every id except 0.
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
