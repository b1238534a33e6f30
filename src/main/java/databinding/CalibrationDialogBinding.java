/*
 * Fills the calibration dialog's views from a CalibrationDialogModel. inflate creates the view
 * tree and the binding together, and the constructor keeps typed references to the nine child
 * views. setModel stores the model and requests a rebind. executeBindings then sets the texts and
 * images, and shows or hides the optional negative button and text input.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.zenleza.realbarcode.R;

import p.niska.model.CalibrationDialogModel;

/**
 * Binding of the calibration dialog layout, as data binding generates it: the model's texts and
 * images go to the dialog's views.
 */
public class CalibrationDialogBinding extends ViewDataBinding {
    public final ImageView pageIcon1;
    public final ImageView pageIcon2;
    public final TextView title;
    public final ImageView image;
    public final TextView message;
    public final EditText textInput;
    public final Button positiveButton;
    public final Button negativeButton;
    public final Button closeButton;
    private CalibrationDialogModel mModel;

    protected CalibrationDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        pageIcon1 = root.findViewById(R.id.pageIcon1);
        pageIcon2 = root.findViewById(R.id.pageIcon2);
        title = root.findViewById(R.id.title);
        image = root.findViewById(R.id.image);
        message = root.findViewById(R.id.message);
        textInput = root.findViewById(R.id.textInput);
        positiveButton = root.findViewById(R.id.positiveButton);
        negativeButton = root.findViewById(R.id.negativeButton);
        closeButton = root.findViewById(R.id.closeButton);
    }

    public static CalibrationDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The view inflates unattached so root still supplies its layout params, and it is added
        // afterwards only when attachToRoot asks for it.
        View view = inflater.inflate(R.layout.calibration_dialog, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        // No DataBindingComponent is passed, so the binding runs without one.
        return new CalibrationDialogBinding(null, view);
    }

    public CalibrationDialogModel getModel() {
        return mModel;
    }

    public void setModel(CalibrationDialogModel model) {
        mModel = model;
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        CalibrationDialogModel model = mModel;
        if (model == null) {
            return;
        }
        title.setText(model.getTitle());
        message.setText(model.getMessage());
        // The image and both page icons come as resource ids; setImageResource with 0 shows no
        // drawable.
        image.setImageResource(model.getImage());
        positiveButton.setText(model.getPositive());
        negativeButton.setText(model.getNegative());
        // A null negative text hides the button, so a model without one gives a single-button
        // dialog; setText(null) meanwhile leaves the button empty.
        negativeButton.setVisibility(model.getNegative() == null ? View.GONE : View.VISIBLE);
        // The text input shows only while the model reports that it has input.
        textInput.setVisibility(model.getHasInput() ? View.VISIBLE : View.GONE);
        pageIcon1.setImageResource(model.getPageIcon1());
        pageIcon2.setImageResource(model.getPageIcon2());
    }
}
