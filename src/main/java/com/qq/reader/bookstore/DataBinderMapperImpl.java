/*
 * Maps the feed's local picture card layout to its binding class for the data-binding library: a
 * layout id yields a new binding over the given view, a root tag yields the layout id, and
 * anything else finds nothing, while the base-adapters mapper is returned as a dependency.
 */
package com.qq.reader.bookstore;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Binding mapper of this module, as the data-binding compiler writes it: the feed's local picture
 * card layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Only this one layout is known here; any other id falls through to null.
    if (layoutId == R.layout.concept_adv_local_image_layout) {
      return new com.qq.reader.bookstore.databinding.ConceptAdvLocalImageLayoutBinding(component, view);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // The tag the library reads from the layout's root view; calling equals() on the literal keeps
    // a null tag from throwing.
    if ("layout/concept_adv_local_image_layout_0".equals(tag)) {
      return R.layout.concept_adv_local_image_layout;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
