// Stand-in for the data-binding runtime (not served): maps an inflated layout to its binding
// class. The project's DataBinderMapperImpl classes extend it.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    /** The mappers of the libraries this one's layouts were built against. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
