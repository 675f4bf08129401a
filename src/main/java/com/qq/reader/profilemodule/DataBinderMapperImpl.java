/*
 * Maps the two message-centre card layouts to their bindings. getLayoutId turns a layout tag into
 * a layout id, and getDataBinder turns that id and a root view into a binding, made by reflection
 * in create. Other layouts and every multi-view lookup get null or 0.
 */
package com.qq.reader.profilemodule;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Binding mapper of this module, as the data-binding compiler writes it: the message centre's
 * card layouts.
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
    if (layoutId == R.layout.message_notification_card_layout) {
      return create("com.qq.reader.profilemodule.databinding.MessageNotificationCardLayoutBinding", component, view);
    }
    if (layoutId == R.layout.message_activity_card_layout) {
      return create("com.qq.reader.profilemodule.databinding.MessageActivityCardLayoutBinding", component, view);
    }
    return null;
  }

  /**
   * The bindings are made by name, so this mapper (which every binding lookup goes through) does
   * not depend on the message-centre classes the bindings show.
   */
  private static ViewDataBinding create(String bindingClass, DataBindingComponent component, View view) {
    try {
      // The named class needs a public (Object, View) constructor. Both binding classes in this
      // module declare one, and the component is passed as the Object.
      return (ViewDataBinding) Class.forName(bindingClass).getConstructor(Object.class, View.class).newInstance(component, view);
    } catch (ReflectiveOperationException e) {
      // A missing class or constructor becomes an unchecked error, so a renamed binding fails at
      // its first getDataBinder call instead of returning null.
      throw new IllegalStateException("no binding " + bindingClass, e);
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A tag is the layout name plus the "_0" of the layout's root view. Any other tag gives 0.
    if ("layout/message_notification_card_layout_0".equals(tag)) {
      return R.layout.message_notification_card_layout;
    }
    if ("layout/message_activity_card_layout_0".equals(tag)) {
      return R.layout.message_activity_card_layout;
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
