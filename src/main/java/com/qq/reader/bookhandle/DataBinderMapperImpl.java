/*
 * Plays the same role for the bookhandle module as the baseui mapper: collectDependencies returns
 * eighteen mappers, the baseui one among them, while the lookup methods read this class's own
 * static tables. As filled here, tagRequiredIds and LayoutIdMap.layoutIds are empty and BrIdNames
 * names only id 0. So getLayoutId answers 0, convertBrIdToString answers "_all" for 0 and null
 * otherwise, and both getDataBinder overloads return null after the optional tag check.
 */
package com.qq.reader.bookhandle;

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
   * Keyed by layout id; a missing key reads as 0 and skips the tag requirement.
   */
  public static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Sized for the eighteen mappers added below; every call builds a fresh list with fresh
    // instances, in this fixed order.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(18);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new color.support.v7.appcompat.lib.DataBinderMapperImpl());
    result.add(new com.heytap.book.adsdk.DataBinderMapperImpl());
    result.add(new com.qq.reader.appcommon.DataBinderMapperImpl());
    result.add(new com.qq.reader.appconfig.DataBinderMapperImpl());
    result.add(new com.qq.reader.baseui.DataBinderMapperImpl());
    result.add(new com.qq.reader.bookhandle.export.DataBinderMapperImpl());
    result.add(new com.qq.reader.common.login.export.DataBinderMapperImpl());
    result.add(new com.qq.reader.common.monitor.export.DataBinderMapperImpl());
    result.add(new com.qq.reader.dispatch.DataBinderMapperImpl());
    result.add(new com.qq.reader.entity.DataBinderMapperImpl());
    result.add(new com.qq.reader.model.book.DataBinderMapperImpl());
    result.add(new com.qq.reader.pay.export.DataBinderMapperImpl());
    result.add(new com.qq.reader.talmero.export.DataBinderMapperImpl());
    result.add(new com.support.card.DataBinderMapperImpl());
    result.add(new com.support.component.DataBinderMapperImpl());
    result.add(new com.support.emptyview.DataBinderMapperImpl());
    result.add(new com.support.privacypolicy.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // checking tag
    int tagRequiredId = tagRequiredIds.get(layoutId);
    // A positive value means the root view must have a non-null tag, otherwise a RuntimeException
    // is thrown; either way no binding is produced here.
    if(tagRequiredId > 0) {
      // does the layout require a tag to identify? if so; check the tag
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0 without touching the HashMap, and an unknown tag also maps to 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Guards the views[0] read below against a null or empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int tagRequiredId = tagRequiredIds.get(layoutId);
    if(tagRequiredId > 0) {
      // does the layout require a tag to identify? if so; check the tag
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = BrIdNames.brNames.get(localId);
    return tmpVal;
  }

  public static class BrIdNames {
    public static final SparseArray<String> brNames = new SparseArray<String>(1);

    static {
      brNames.put(0, "_all");
    }
  }

  public static class LayoutIdMap {
    public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
}
