/*
 * Data-binding mapper for the local-book module. It owns no layouts: its tag table and layout map
 * are empty and only BR id 0 is named. Its real work is listing, in collectDependencies, the
 * sixteen dependency mappers that actually resolve bindings. Every getDataBinder call returns null
 * after a tag check, which cannot fire while the tag table is empty.
 */
package com.qq.reader.localbook;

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
   * Empty table: lookups return the SparseIntArray default 0, so no layout here demands a tag.
   */
  public static final SparseIntArray localBookTagRequiredIds = new SparseIntArray(0);

  public static class LocalBookLayoutIds {
    public static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(0);

  }

  public static class LocalBookBrIds {

    public static final SparseArray<String> brIdNames = new SparseArray<String>(1);

    static{
      brIdNames.put(0, "_all");
    }
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 16 matches the sixteen mappers added below. A module added to or removed
    // from the list should be mirrored here too.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(16);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new color.support.v7.appcompat.lib.DataBinderMapperImpl());
    result.add(new com.qq.reader.appcommon.DataBinderMapperImpl());
    result.add(new com.qq.reader.appconfig.DataBinderMapperImpl());
    result.add(new com.qq.reader.baseui.DataBinderMapperImpl());
    result.add(new com.qq.reader.bookhandle.export.DataBinderMapperImpl());
    result.add(new com.qq.reader.common.monitor.export.DataBinderMapperImpl());
    result.add(new com.qq.reader.dispatch.DataBinderMapperImpl());
    result.add(new com.qq.reader.entity.DataBinderMapperImpl());
    result.add(new com.qq.reader.localbook.export.DataBinderMapperImpl());
    result.add(new com.qq.reader.model.book.DataBinderMapperImpl());
    result.add(new com.qq.reader.talmero.export.DataBinderMapperImpl());
    result.add(new com.support.card.DataBinderMapperImpl());
    result.add(new com.support.component.DataBinderMapperImpl());
    result.add(new com.support.emptyview.DataBinderMapperImpl());
    result.add(new com.support.privacypolicy.DataBinderMapperImpl());
    return result;
  }

  /**
   * A view without a tag throws only if the layout id were registered above. Otherwise the method
   * returns null, letting dependency mappers bind it.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (localBookTagRequiredIds.get(layoutId) > 0) {
      Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null or unknown tags return 0, which callers treat as having no layout here.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LocalBookLayoutIds.layoutIdMap.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read, avoiding an index error.
    if (views == null || views.length == 0) {
      return null;
    }
    if (localBookTagRequiredIds.get(layoutId) > 0) {
      Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns "_all" for id 0 and null for any other id.
    String tmpVal = LocalBookBrIds.brIdNames.get(localId);
    return tmpVal;
  }
}
