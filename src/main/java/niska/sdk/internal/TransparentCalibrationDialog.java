/*
 * Builds the dialog model for its CalibrationDialogFragment parent. It loads its own title,
 * message and button label from string resources, adds the shared later label, and uses icon 0, a
 * flag set to true, and transparent colours in both colour slots.
 */
package niska.sdk.internal;

import android.content.Context;

import resources.Strings;

import kotlin.jvm.internal.Intrinsics;

import p.niska.model.CalibrationDialogModel;

public final class TransparentCalibrationDialog extends CalibrationDialogFragment {
    @Override
    public CalibrationDialogModel createModel(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String calib_transparent_title = context.getString(Strings.calib_transparent_title);
        Intrinsics.checkNotNullExpressionValue(calib_transparent_title, "getString(...)");
        String calib_transparent_message = context.getString(Strings.calib_transparent_message);
        Intrinsics.checkNotNullExpressionValue(calib_transparent_message, "getString(...)");
        String dialog_button_ok = context.getString(Strings.calib_transparent_button);
        Intrinsics.checkNotNullExpressionValue(dialog_button_ok, "getString(...)");
        // Only this label is not null-checked before it goes into the model.
        String dialog_button_later = context.getString(Strings.dialog_button_later);
        return new CalibrationDialogModel(calib_transparent_title, calib_transparent_message, 0, dialog_button_ok, dialog_button_later, true, android.R.color.transparent, android.R.color.transparent);
    }
}
