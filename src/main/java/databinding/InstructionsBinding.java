/*
 * Binds a layout without variables: the constructor registers the root with zero observed fields
 * and clears its tag, and executeBindings has nothing to write.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout n4sk_instructions, which declares no variables.
 */
public class InstructionsBinding extends ViewDataBinding {
    public InstructionsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        root.setTag(null);
    }

    @Override
    protected void executeBindings() {
    }
}
