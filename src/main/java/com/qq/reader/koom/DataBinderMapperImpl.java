/*
 * Maps data-binding layout tags and BR ids for this module, which has no binding layouts of its
 * own. The only dependency it reports is the base-adapters mapper. Its tag table and layout map
 * are empty, so lookups resolve to 0 or null.
 */
package com.qq.reader.koom;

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
   * Empty, so get(layoutId) returns 0 for every id and the tag check below cannot throw while it
   * stays empty.
   */
  public static final SparseIntArray koomTagRequiredIds = new SparseIntArray(0);

  public static class KoomLayoutIds {
    public static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(0);

  }

  public static class KoomBrIds {

    public static final SparseArray<String> brIdNames = new SparseArray<String>(1);

    static{
      // Id 0 is the only BR name registered; convertBrIdToString returns null for any other id.
      brIdNames.put(0, "_all");
    }
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (koomTagRequiredIds.get(layoutId) > 0) {
      Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Always null; binding of real layouts is left to the mappers returned by collectDependencies.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      // A null tag, or any tag missing from the empty map, yields 0.
      return 0;
    }
    Integer tmpVal = KoomLayoutIds.layoutIdMap.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if (views == null || views.length == 0) {
      return null;
    }
    if (koomTagRequiredIds.get(layoutId) > 0) {
      Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = KoomBrIds.brIdNames.get(localId);
    return tmpVal;
  }
}
