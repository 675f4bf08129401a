/*
 * Data-binding mapper that knows only the catch-all binding id 0 ("_all") and no layouts.
 * getLayoutId gives 0 for every tag while layoutIds stays empty. Both getDataBinder overloads
 * return null unless a view without a tag meets a positive bindableIds entry. collectDependencies
 * names the 12 module mappers loaded with it.
 */
package com.qq.reader.talmero.export;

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
  public static class BrNames {
    public final static SparseArray<String> brNames = new SparseArray<>(1);

    static {
      brNames.put(0, "_all");
    }
  }

  public static class LayoutIds {
    public final static HashMap<String, Integer> layoutIds = new HashMap<>(0);
  }

  public static final SparseIntArray bindableIds = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 12 matches the mappers added; each call builds a new list of new instances.
    ArrayList<DataBinderMapper> dependencies = new ArrayList<DataBinderMapper>(12);
    dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    dependencies.add(new color.support.v7.appcompat.lib.DataBinderMapperImpl());
    dependencies.add(new com.heytap.book.adsdk.DataBinderMapperImpl());
    dependencies.add(new com.qq.reader.baseui.DataBinderMapperImpl());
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

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // While bindableIds is empty, get returns 0, the tag check is skipped and null is returned.
    int localizedLayoutId = bindableIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmp = LayoutIds.layoutIds.get(tag);
    // Unboxing a null Integer would throw, so a tag with no entry is mapped to 0 here.
    return tmp == null ? 0 : tmp;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only id 0 has a name; any other id gives null.
    String tmp = BrNames.brNames.get(id);
    return tmp;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Guards the views[0] access below; null or empty input yields null.
    if (views == null || views.length == 0) {
        return null;
    }
    int localizedLayoutId = bindableIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
