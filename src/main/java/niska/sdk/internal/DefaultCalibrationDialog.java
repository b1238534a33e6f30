/*
 * Builds the dialog model for its CalibrationDialogFragment parent. It loads the title and message
 * from string resources and uses the small M icon, the OK and later button labels, a false flag,
 * and two large icons in the last two slots.
 */
package niska.sdk.internal;

import android.content.Context;

import app.sytetix.config.IconResources;
import resources.Strings;

import kotlin.jvm.internal.Intrinsics;

import p.niska.model.CalibrationDialogModel;

public final class DefaultCalibrationDialog extends CalibrationDialogFragment {
    @Override
    public CalibrationDialogModel createModel(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String calib_title = context.getString(Strings.calib_title);
        Intrinsics.checkNotNullExpressionValue(calib_title, "getString(...)");
        String calib_message = context.getString(Strings.calib_message);
        Intrinsics.checkNotNullExpressionValue(calib_message, "getString(...)");
        int iconSmallM = IconResources.iconSmallM;
        String dialog_button_ok = context.getString(Strings.dialog_button_ok);
        Intrinsics.checkNotNullExpressionValue(dialog_button_ok, "getString(...)");
        // Unlike the other strings this label is not null-checked, so a null value would go into
        // the model as it is.
        String dialog_button_later = context.getString(Strings.dialog_button_later);
        int iconLargeB = IconResources.iconLargeB;
        int iconLargeA = IconResources.iconLargeA;
        return new CalibrationDialogModel(calib_title, calib_message, iconSmallM, dialog_button_ok, dialog_button_later, false, iconLargeB, iconLargeA);
    }
}
