/*
 * Tells the data binding library which binding class to build for a layout. A static
 * SparseIntArray maps the one known layout, LayoutRes.fragment_result, to the local key 1.
 * getDataBinder looks the layout up there, checks the root view's tag and builds a
 * ResultLayoutBinding when the tag matches. collectDependencies hands back the mappers of two
 * other modules for the library to consult as well.
 */
package org.zenleza.realbarcode;

import binding.ResultLayoutBinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  
  private static final SparseIntArray layoutIdMap = new SparseIntArray(1);
  
  static {
    layoutIdMap.put(org.zenleza.realbarcode.LayoutRes.fragment_result, 1);
  }
  
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new p.niska.core.DataBinderMapperImpl());
    return result;
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an unmapped key, so every other layout fails the check
    // below and gets null.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Only this exact tag is accepted; any other non-null tag throws instead of returning
          // null.
          if ("layout/result_layout_0".equals(tag)) {
            return new ResultLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for result_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup or tag check.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
