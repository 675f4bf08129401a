/*
 * Acts as this module's data-binding mapper while owning no layouts. With its tables as
 * initialised, both getDataBinder overloads return null unless a registered layout meets an
 * untagged view, getLayoutId returns 0, and convertBrIdToString knows only id 0. The twenty
 * mappers returned by collectDependencies carry the real bindings, and the binding library
 * consults them alongside this one. The static tables viewTagIds, LayoutIds and BrNames hold all
 * of its state and are shared by every instance.
 */
package com.qq.reader.appcommon;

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
     * Maps layout ids to a tag requirement and starts empty. SparseIntArray.get returns 0 for an
     * absent key, so while the table stays empty the > 0 test in getDataBinder fails for every
     * layoutId.
     */
    public static final SparseIntArray viewTagIds = new SparseIntArray(0);

    public DataBinderMapperImpl() {
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 20 equals the number of mappers added below, so the list never resizes.
        ArrayList<DataBinderMapper> dependencies = new ArrayList<>(20);
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        dependencies.add(new color.support.v7.appcompat.lib.DataBinderMapperImpl());
        dependencies.add(new com.heytap.book.adsdk.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.adv.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.appconfig.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.baseui.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.bookhandle.export.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.bookshelf.export.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.common.login.export.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.common.monitor.export.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.common.share.export.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.dispatch.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.entity.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.model.book.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.pay.export.DataBinderMapperImpl());
        dependencies.add(new com.qq.reader.talmero.export.DataBinderMapperImpl());
        dependencies.add(new com.support.card.DataBinderMapperImpl());
        dependencies.add(new com.support.component.DataBinderMapperImpl());
        dependencies.add(new com.support.emptyview.DataBinderMapperImpl());
        dependencies.add(new com.support.privacypolicy.DataBinderMapperImpl());
        return dependencies;
    }

    // This module has no binding layouts of its own; only the tag is validated.
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // viewTagIds is tested first, so view is dereferenced only for a registered layoutId. A
        // null view with an unregistered id returns null rather than throwing.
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
            // Null and unknown tags both yield 0; checking the boxed Integer before returning
            // avoids an unboxing NullPointerException.
            Integer layoutId = LayoutIds.layoutIds.get(tag);
            return layoutId != null ? layoutId : 0;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // The null and length tests must come before views[0], and only the first root view's tag
        // is checked.
        if (views != null && views.length != 0 && viewTagIds.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Ids other than 0 return null.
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
