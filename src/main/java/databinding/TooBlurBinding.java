/*
 * Binds a layout that declares no variables, so executeBindings writes nothing and the binding
 * only keeps the root, whose tag it clears.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout n4sk_too_blur, which declares no variables.
 */
public class TooBlurBinding extends ViewDataBinding {
    public TooBlurBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        root.setTag(null);
    }

    @Override
    protected void executeBindings() {
    }
}
