/*
 * Base dialog that inflates CalibrationDialogBinding under the app's dialog theme, binds it to a
 * model the subclass builds in createModel, and routes its three buttons through onClick. The
 * positive and negative buttons report to the listener given to setButtonClickListener and then
 * dismiss; the close button only dismisses. The binding exists only from onCreateView onward, and
 * onResume then sizes the window and the content view.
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

import kotlin.jvm.internal.Intrinsics;

import app.sytetix.config.AppThemes;

import databinding.CalibrationDialogBinding;

import app.niska.layout.ActionDialogFragment;
import p.niska.model.CalibrationDialogModel;

public abstract class CalibrationDialogFragment extends AppCompatDialogFragment implements View.OnClickListener {
    /**
     * Set in onCreateView; reading it earlier through getBinding throws.
     */
    public CalibrationDialogBinding binding;
    /**
     * Optional; when it is null, the positive and negative buttons still dismiss the dialog.
     */
    private DialogInterface.OnClickListener buttonClickListener;

    public final CalibrationDialogBinding getBinding() {
        CalibrationDialogBinding calibrationDialogBinding = this.binding;
        if (calibrationDialogBinding != null) {
            return calibrationDialogBinding;
        }
        // Kotlin's lateinit check throws UninitializedPropertyAccessException here, so the return
        // below is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        return null;
    }

    /**
     * Called on every onCreateView with the original inflater's context, not the themed clone.
     */
    public abstract CalibrationDialogModel createModel(Context context);

    public final void setBinding(CalibrationDialogBinding calibrationDialogBinding) {
        Intrinsics.checkNotNullParameter(calibrationDialogBinding, "<set-?>");
        this.binding = calibrationDialogBinding;
    }

    public final void setButtonClickListener(DialogInterface.OnClickListener onClickListener) {
        this.buttonClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        ActionDialogFragment.Builder builder = ActionDialogFragment.BUILDER;
        // Matches by view identity against the current binding's buttons, so a click from any
        // other view does nothing.
        if (Intrinsics.areEqual(view, getBinding().positiveButton)) {
            DialogInterface.OnClickListener onClickListener = this.buttonClickListener;
            if (onClickListener != null) {
                // -1 is DialogInterface.BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE; the dialog
                // passed along may be null.
                onClickListener.onClick(getDialog(), -1);
            }
            // Dismisses whether or not a listener is set, after the listener has run.
            dismiss();
        } else if (Intrinsics.areEqual(view, getBinding().negativeButton)) {
            DialogInterface.OnClickListener negativeClickListener = this.buttonClickListener;
            if (negativeClickListener != null) {
                negativeClickListener.onClick(getDialog(), -2);
            }
            dismiss();
        } else if (Intrinsics.areEqual(view, getBinding().closeButton)) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Window window;
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // The clone resolves layout attributes from AppThemes.dialogTheme rather than from the
        // host's theme.
        LayoutInflater cloneInContext = layoutInflater.cloneInContext(new ContextThemeWrapper(getContext(), AppThemes.dialogTheme));
        Dialog dialog = getDialog();
        if (!(dialog == null || (window = dialog.getWindow()) == null)) {
            // A fully transparent window background lets the layout's own background show instead
            // of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        CalibrationDialogBinding inflate = CalibrationDialogBinding.inflate(cloneInContext, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        // Stored before the getBinding calls that follow, which would throw otherwise.
        setBinding(inflate);
        CalibrationDialogBinding currentBinding = getBinding();
        Context context = layoutInflater.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        currentBinding.setModel(createModel(context));
        getBinding().closeButton.setOnClickListener(this);
        getBinding().positiveButton.setOnClickListener(this);
        getBinding().negativeButton.setOnClickListener(this);
        return getBinding().getRoot();
    }

    // Stretches the dialog window to full width and gives the content side margins.
    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            Dialog currentDialog = getDialog();
            Window currentWindow;
            WindowManager.LayoutParams attributes;
            if (currentDialog != null && (currentWindow = currentDialog.getWindow()) != null
                    && (attributes = currentWindow.getAttributes()) != null) {
                // -1 is MATCH_PARENT and -2 is WRAP_CONTENT; the change only takes effect when
                // passed back through setAttributes below.
                attributes.width = -1;
                attributes.height = -2;
            } else {
                attributes = null;
            }
            window.setAttributes(attributes);
        }
        View view = getView();
        if (view != null) {
            ViewGroup.MarginLayoutParams layoutParams = null;
            View currentView = getView();
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) (currentView != null ? currentView.getLayoutParams() : null);
            if (marginLayoutParams != null) {
                marginLayoutParams.height = -2;
                // Unit 1 is dip, so the margin is 10 dp in pixels; at a display density of 2.0
                // that is 20 px on each side.
                int applyDimension = (int) TypedValue.applyDimension(1, 10.0f, getResources().getDisplayMetrics());
                marginLayoutParams.setMargins(applyDimension, 0, applyDimension, 0);
                layoutParams = marginLayoutParams;
            }
            // Reassigning the params makes the view lay out again with the new height and margins.
            view.setLayoutParams(layoutParams);
        }
    }
}
