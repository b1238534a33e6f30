/*
 * Maps two layout resources to their generated binding classes for the data binding library. It
 * lists the base adapters mapper as a dependency so bindings from that module are found too. The
 * single-view lookup turns a layout id into a local key, checks the root view's tag against the
 * tag expected for that layout and builds the binding. It throws when the tag is missing or
 * different, and unknown layouts give null.
 */
package p.niska.core;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.List;

import res.Layouts;

import databinding.InstructionsBinding;
import databinding.TooBlurBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local keys start at 1 because SparseIntArray.get returns 0 for a missing id, which both
   * lookups treat as an unknown layout.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(2);
  static {
    layoutIds.put(Layouts.n4sk_instructions, 1);
    layoutIds.put(Layouts.n4sk_too_blur, 2);
  }
  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> list = new ArrayList<>(1);
    list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return list;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/n4sk_instructions_0".equals(tag)) {
            return new InstructionsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for n4sk_instructions is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/n4sk_too_blur_0".equals(tag)) {
            return new TooBlurBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for n4sk_too_blur is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Empty or null input gives null; for a known layout only the first view's tag is checked.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
