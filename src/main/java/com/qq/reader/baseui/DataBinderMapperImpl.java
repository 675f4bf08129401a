/*
 * Supplies the data-binding framework with this module's layout lookups and the list of mappers it
 * depends on. collectDependencies builds that list on each call. The lookup methods read the
 * static tables tagRequiredIds, LayoutIdMap.layoutIds and BrIdNames.brNames. As filled here, the
 * layout map is empty and only binding id 0 has a name, so layout lookups yield 0 and neither
 * getDataBinder overload ever returns a binding.
 */
package com.qq.reader.baseui;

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
   * Maps a layout id to a positive value when views of that layout must carry a tag;
   * SparseIntArray.get returns 0 for an absent id, which skips the check.
   */
  public static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 12 matches the twelve mappers added below; a new list and new mapper instances are
    // created on every call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(12);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new color.support.v7.appcompat.lib.DataBinderMapperImpl());
    result.add(new com.qq.reader.appconfig.DataBinderMapperImpl());
    result.add(new com.qq.reader.common.login.export.DataBinderMapperImpl());
    result.add(new com.qq.reader.common.monitor.export.DataBinderMapperImpl());
    result.add(new com.qq.reader.common.share.export.DataBinderMapperImpl());
    result.add(new com.qq.reader.dispatch.DataBinderMapperImpl());
    result.add(new com.qq.reader.entity.DataBinderMapperImpl());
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
    // Only a positive entry triggers the check; whether or not a tag is found, the method returns
    // null, so no binding comes from this mapper.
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
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read below, which would otherwise
    // throw.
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
    // Id 0 yields "_all"; any other id is absent from brNames, so SparseArray.get returns null.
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
