/*
 * Data-binding mapper with no binding layouts of its own: layoutIds and bindableIds start empty,
 * getLayoutId answers 0, and both getDataBinder overloads return null unless they throw. What it
 * does supply is the names of binding ids 0 to 4. In collectDependencies it also lists the 25
 * module mappers that the data-binding library consults alongside this one.
 */
package com.qq.reader.talmero;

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
    /**
     * The index is the binding id: 0 is "_all", followed by four property names; the capacity of 5
     * matches the entries.
     */
    public final static SparseArray<String> brNames = new SparseArray<>(5);

    static {
      brNames.put(0, "_all");
      brNames.put(1, "card");
      brNames.put(2, "isNight");
      brNames.put(3, "isReaded");
      brNames.put(4, "isReferred");
    }
  }

  public static class LayoutIds {
    public final static HashMap<String, Integer> layoutIds = new HashMap<>(0);
  }

  /**
   * A positive value for a layout id turns on the tag check in getDataBinder. The array is empty
   * as created, so get returns its default 0.
   */
  public static final SparseIntArray bindableIds = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 25 equals the number of mappers added below, and a new list is built on each
    // call.
    ArrayList<DataBinderMapper> dependencies = new ArrayList<DataBinderMapper>(25);
    dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    dependencies.add(new color.support.v7.appcompat.lib.DataBinderMapperImpl());
    dependencies.add(new com.heytap.book.adsdk.DataBinderMapperImpl());
    dependencies.add(new com.qq.com.ttsengine.DataBinderMapperImpl());
    dependencies.add(new com.qq.reader.appcommon.DataBinderMapperImpl());
    dependencies.add(new com.qq.reader.appconfig.DataBinderMapperImpl());
    dependencies.add(new com.qq.reader.baseui.DataBinderMapperImpl());
    dependencies.add(new com.qq.reader.bookhandle.export.DataBinderMapperImpl());
    dependencies.add(new com.qq.reader.bookshelf.export.DataBinderMapperImpl());
    dependencies.add(new com.qq.reader.bookstore.export.DataBinderMapperImpl());
    dependencies.add(new com.qq.reader.common.login.export.DataBinderMapperImpl());
    dependencies.add(new com.qq.reader.common.monitor.export.DataBinderMapperImpl());
    dependencies.add(new com.qq.reader.common.share.export.DataBinderMapperImpl());
    dependencies.add(new com.qq.reader.dispatch.DataBinderMapperImpl());
    dependencies.add(new com.qq.reader.entity.DataBinderMapperImpl());
    dependencies.add(new com.qq.reader.localbook.export.DataBinderMapperImpl());
    dependencies.add(new com.qq.reader.model.book.DataBinderMapperImpl());
    dependencies.add(new com.qq.reader.pay.export.DataBinderMapperImpl());
    dependencies.add(new com.qq.reader.profilemodule.DataBinderMapperImpl());
    dependencies.add(new com.qq.reader.talmero.export.DataBinderMapperImpl());
    dependencies.add(new com.qq.reader.webwelfare.DataBinderMapperImpl());
    dependencies.add(new com.support.card.DataBinderMapperImpl());
    dependencies.add(new com.support.component.DataBinderMapperImpl());
    dependencies.add(new com.support.emptyview.DataBinderMapperImpl());
    dependencies.add(new com.support.privacypolicy.DataBinderMapperImpl());
    return dependencies;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, and only a positive value triggers the tag
    // check. A view with no tag then makes the call throw instead of returning null.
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
    // A null tag returns 0 before the lookup. An unknown tag also gives 0, because get yields null
    // and the ternary maps it to 0 rather than unboxing null into a NullPointerException.
    if (tag == null) {
      return 0;
    }
    Integer tmp = LayoutIds.layoutIds.get(tag);
    return tmp == null ? 0 : tmp;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Any id outside 0 to 4 gives null, since SparseArray.get yields null for a missing key.
    String tmp = BrNames.brNames.get(id);
    return tmp;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This check comes first because the tag check below reads views[0]. A null or empty array
    // returns null without touching bindableIds.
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
