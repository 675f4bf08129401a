/*
 * Data-binding mapper for the local-book export module. It defines no layouts itself and reports
 * seven dependency mappers for binding to fall back on. With an empty tag table and layout map,
 * getLayoutId gives 0 and both getDataBinder overloads return null.
 */
package com.qq.reader.localbook.export;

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
   * Empty, so get(layoutId) yields 0 and the tag-missing exception is never reached while it stays
   * empty.
   */
  public static final SparseIntArray localBookExportTagRequiredIds = new SparseIntArray(0);

  public static class LocalBookExportLayoutIds {
    public static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(0);

  }

  public static class LocalBookExportBrIds {

    public static final SparseArray<String> brIdNames = new SparseArray<String>(1);

    static{
      brIdNames.put(0, "_all");
    }
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 7 equals the number of mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new color.support.v7.appcompat.lib.DataBinderMapperImpl());
    result.add(new com.qq.reader.baseui.DataBinderMapperImpl());
    result.add(new com.support.card.DataBinderMapperImpl());
    result.add(new com.support.component.DataBinderMapperImpl());
    result.add(new com.support.emptyview.DataBinderMapperImpl());
    result.add(new com.support.privacypolicy.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (localBookExportTagRequiredIds.get(layoutId) > 0) {
      Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Null for every layout id; the layouts are expected to be bound by the dependency mappers.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null input short-circuits to 0, as does a tag absent from the empty map.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LocalBookExportLayoutIds.layoutIdMap.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or zero-length array returns null, so views[0] is only read when at least one view
    // exists.
    if (views == null || views.length == 0) {
      return null;
    }
    if (localBookExportTagRequiredIds.get(layoutId) > 0) {
      Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 maps to a name ("_all"); any other id gives null.
    String tmpVal = LocalBookExportBrIds.brIdNames.get(localId);
    return tmpVal;
  }
}
