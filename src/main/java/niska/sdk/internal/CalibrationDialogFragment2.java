/*
 * Base for a themed calibration dialog with two buttons, where a subclass supplies the
 * data-binding model and this class inflates the layout, wires both buttons to itself and sizes
 * the window. onCreateView fills the binding before anything else reads it. onClick forwards the
 * pressed button to the optional listener and dismisses. onResume then stretches the window to
 * full width and gives the root view side margins, which needs the view to be attached already.
 */
package niska.sdk.internal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.view.ContextThemeWrapper;

import databinding.CalibrationDialogBinding;

import kotlin.jvm.internal.Intrinsics;

import app.niska.layout.ActionDialogFragment;
import p.niska.model.CalibrationDialogModel;

import app.sytetix.config.AppThemes;

public abstract class CalibrationDialogFragment2 extends AppCompatDialogFragment implements View.OnClickListener {
    /**
     * Filled in onCreateView; getBinding throws an uninitialized-property exception on any read
     * before that.
     */
    public CalibrationDialogBinding binding;
    /**
     * Optional; when it is null, either button still dismisses the dialog.
     */
    private DialogInterface.OnClickListener buttonListener;

    public final CalibrationDialogBinding getBinding() {
        CalibrationDialogBinding currentBinding = this.binding;
        if (currentBinding != null) {
            return currentBinding;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            return null;
        }
    }

    public final void setBinding(CalibrationDialogBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "<set-?>");
        this.binding = binding;
    }

    public final void setButtonListener(DialogInterface.OnClickListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    /**
     * Called once per onCreateView with the original inflater's context, not the themed wrapper;
     * the result becomes the layout's data-binding model.
     */
    public abstract CalibrationDialogModel createModel(Context context);

    /**
     * Passes -1 for the positive button and -2 for the negative, the values of
     * DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE, with the hosting dialog as source;
     * clicks on any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        ActionDialogFragment.Builder builder = ActionDialogFragment.BUILDER;
        if (Intrinsics.areEqual(v, this.getBinding().positiveButton)) {
            if (this.buttonListener != null) {
                DialogInterface.OnClickListener listener = this.buttonListener;
                if (listener != null) {
                    listener.onClick(this.getDialog(), -1);
                }
            }

            this.dismiss();
        } else if (Intrinsics.areEqual(v, this.getBinding().negativeButton)) {
            if (this.buttonListener != null) {
                DialogInterface.OnClickListener listener = this.buttonListener;
                if (listener != null) {
                    listener.onClick(this.getDialog(), -2);
                }
            }

            this.dismiss();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflating through a cloned inflater applies the dialog theme to this layout only and
        // leaves the host's inflater untouched.
        LayoutInflater contextThemeWrapper = inflater.cloneInContext((Context)(new ContextThemeWrapper(this.getContext(), AppThemes.DIALOG_THEME)));
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Color 0 is fully transparent, so only the inflated layout draws a background
                // inside the dialog window.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }

        // attachToRoot is false because the fragment system adds the returned root to its
        // container itself.
        CalibrationDialogBinding inflatedBinding = CalibrationDialogBinding.inflate(contextThemeWrapper, container, false);
        Intrinsics.checkNotNullExpressionValue(inflatedBinding, "inflate(...)");
        this.setBinding(inflatedBinding);
        CalibrationDialogBinding dialogBinding = this.getBinding();
        Context context = inflater.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        // The model is set before the buttons get listeners and before the root is returned.
        dialogBinding.setModel(this.createModel(context));
        this.getBinding().positiveButton.setOnClickListener(this);
        this.getBinding().negativeButton.setOnClickListener(this);
        return this.getBinding().getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = this.getDialog();
        ViewGroup.MarginLayoutParams marginParams = null;
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Full width, wrap-content height.
                Dialog currentDialog = this.getDialog();
                Window currentWindow;
                WindowManager.LayoutParams attributes;
                if (currentDialog != null && (currentWindow = currentDialog.getWindow()) != null
                        && (attributes = currentWindow.getAttributes()) != null) {
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; they are changed on the
                    // window's attributes object and then written back.
                    attributes.width = -1;
                    attributes.height = -2;
                } else {
                    attributes = null;
                }
                window.setAttributes(attributes);
            }
        }

        View view = this.getView();
        if (view != null) {
            View currentView = this.getView();
            // Read here rather than in onCreateView because the root only receives layout params
            // once it is added to its parent; the cast expects that parent to supply margin
            // params.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)(currentView != null
                    ? currentView.getLayoutParams() : null);
            if (layoutParams != null) {
                // Wrap-content height with 10dp side margins.
                layoutParams.height = -2;
                // Unit 1 is COMPLEX_UNIT_DIP, so at density 2.0 the 10 dp become 20 px; the int
                // cast truncates, so density 1.33 gives 13.3 and then 13.
                int margin = (int)TypedValue.applyDimension(1, 10.0F, this.getResources().getDisplayMetrics());
                layoutParams.setMargins(margin, 0, margin, 0);
                marginParams = layoutParams;
            }
            view.setLayoutParams(marginParams);
        }

    }
}
