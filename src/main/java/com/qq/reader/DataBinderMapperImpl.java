/*
 * Maps data binding layouts and binding-variable ids for the app module, and hands out the mappers
 * of the other modules. collectDependencies builds a new list of 48 module mappers on each call,
 * so layouts owned by those modules can be resolved through them. The local tables are created
 * empty and filled nowhere here, so both getDataBinder overloads return null and getLayoutId
 * returns 0. convertBrIdToString resolves ids 0 to 5 from InnerBrLookup. The only shared state is
 * these static tables.
 */
package com.qq.reader;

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
   * Maps a layout resource id to a local index; nothing is put into it here, so get() returns its
   * default of 0 for every id.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 48 equals the number of mappers added below, so the list never has to grow.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(48);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new color.support.v7.appcompat.lib.DataBinderMapperImpl());
    result.add(new com.heytap.book.adsdk.DataBinderMapperImpl());
    result.add(new com.heytap.vip.sdk.demo.DataBinderMapperImpl());
    result.add(new com.qq.com.ttsengine.DataBinderMapperImpl());
    result.add(new com.qq.reader.adv.DataBinderMapperImpl());
    result.add(new com.qq.reader.anrprotect.DataBinderMapperImpl());
    result.add(new com.qq.reader.appcommon.DataBinderMapperImpl());
    result.add(new com.qq.reader.appconfig.DataBinderMapperImpl());
    result.add(new com.qq.reader.appdummy.DataBinderMapperImpl());
    result.add(new com.qq.reader.appmmperformance.DataBinderMapperImpl());
    result.add(new com.qq.reader.baseui.DataBinderMapperImpl());
    result.add(new com.qq.reader.bookhandle.DataBinderMapperImpl());
    result.add(new com.qq.reader.bookhandle.export.DataBinderMapperImpl());
    result.add(new com.qq.reader.bookshelf.DataBinderMapperImpl());
    result.add(new com.qq.reader.bookshelf.export.DataBinderMapperImpl());
    result.add(new com.qq.reader.bookstore.DataBinderMapperImpl());
    result.add(new com.qq.reader.bookstore.export.DataBinderMapperImpl());
    result.add(new com.qq.reader.category.DataBinderMapperImpl());
    result.add(new com.qq.reader.cloudbookshelf.DataBinderMapperImpl());
    result.add(new com.qq.reader.cloudbookshelf.export.DataBinderMapperImpl());
    result.add(new com.qq.reader.common.login.DataBinderMapperImpl());
    result.add(new com.qq.reader.common.login.export.DataBinderMapperImpl());
    result.add(new com.qq.reader.common.monitor.export.DataBinderMapperImpl());
    result.add(new com.qq.reader.common.share.export.DataBinderMapperImpl());
    result.add(new com.qq.reader.dispatch.DataBinderMapperImpl());
    result.add(new com.qq.reader.entity.DataBinderMapperImpl());
    result.add(new com.qq.reader.koom.DataBinderMapperImpl());
    result.add(new com.qq.reader.localbook.DataBinderMapperImpl());
    result.add(new com.qq.reader.localbook.export.DataBinderMapperImpl());
    result.add(new com.qq.reader.model.book.DataBinderMapperImpl());
    result.add(new com.qq.reader.pay.DataBinderMapperImpl());
    result.add(new com.qq.reader.pay.export.DataBinderMapperImpl());
    result.add(new com.qq.reader.profile.export.DataBinderMapperImpl());
    result.add(new com.qq.reader.profilemodule.DataBinderMapperImpl());
    result.add(new com.qq.reader.talmero.DataBinderMapperImpl());
    result.add(new com.qq.reader.talmero.export.DataBinderMapperImpl());
    result.add(new com.qq.reader.search.DataBinderMapperImpl());
    result.add(new com.qq.reader.search.export.DataBinderMapperImpl());
    result.add(new com.qq.reader.sharemodule.DataBinderMapperImpl());
    result.add(new com.qq.reader.shortplay.DataBinderMapperImpl());
    result.add(new com.qq.reader.statistics.baipai.DataBinderMapperImpl());
    result.add(new com.qq.reader.tts.DataBinderMapperImpl());
    result.add(new com.qq.reader.tts.export.DataBinderMapperImpl());
    result.add(new com.support.card.DataBinderMapperImpl());
    result.add(new com.support.component.DataBinderMapperImpl());
    result.add(new com.support.emptyview.DataBinderMapperImpl());
    result.add(new com.support.privacypolicy.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, so only a positive index counts as a layout
    // known to this mapper.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout must come with a root view whose tag is set; a null tag fails fast with a
      // RuntimeException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No binding is created here, so even a tagged view of a known layout yields null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as a tag that is not in the map.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before unboxing, since unboxing a missing Integer would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id outside 0 to 5.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // This returns before views[0] is read, so a null or empty array cannot throw here.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  public static class InnerBrLookup {
    /**
     * Index 0 is "_all" and the other five are variable names; the capacity of 6 equals the
     * entries put below.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "baseCard");
      sKeys.put(2, "card");
      sKeys.put(3, "isNight");
      sKeys.put(4, "isReaded");
      sKeys.put(5, "isReferred");
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * Created empty and never filled here, so getLayoutId returns 0 for every non-null tag.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
