/*
 * Copies a ResultFragment.Model onto the result layout. The constructor looks up each view by id
 * once, and setModel stores the model and requests a rebind. executeBindings then sets the logo,
 * title and subtitle, and gives both texts the model's text colour.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.zenleza.realbarcode.R;
import org.zenleza.realbarcode.fragment.ResultFragment;

/**
 * Binding of layout result_layout: the model's logo, title and subtitle, in its text colour.
 */
public class ResultLayoutBinding extends ViewDataBinding {
    public final ImageView logo;
    public final TextView title;
    public final TextView subTitle;
    public final LinearLayout layout;
    public final TextView dot;

    private ResultFragment.Model mModel;

    public ResultLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 is the count of observed local fields; the model is a plain field, so only
        // setModel triggers a rebind.
        super(bindingComponent, root, 0);
        this.logo = root.findViewById(R.id.logo);
        this.title = root.findViewById(R.id.title);
        this.subTitle = root.findViewById(R.id.subTitle);
        this.layout = root.findViewById(R.id.layout);
        this.dot = root.findViewById(R.id.dot);
        root.setTag(null);
    }

    public ResultFragment.Model getModel() {
        return mModel;
    }

    public void setModel(ResultFragment.Model model) {
        this.mModel = model;
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        ResultFragment.Model model = mModel;
        // With no model set, the views keep the values they were inflated with.
        if (model == null) return;
        logo.setImageDrawable(model.getLogo());
        title.setText(model.getTitle());
        title.setTextColor(model.getTextColor());
        subTitle.setText(model.getSubTitle());
        subTitle.setTextColor(model.getTextColor());
    }
}
