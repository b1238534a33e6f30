/*
 * Builds the model for a CalibrationDialogFragment2 variant from the new-calibration title and
 * message, the large L icon and transparent colours. It differs from AlternateCalibrationDialog
 * only in its title resource and icon.
 */
package niska.sdk.internal;

import android.content.Context;

import app.sytetix.config.IconResources;
import resources.Strings;

import kotlin.jvm.internal.Intrinsics;

import p.niska.model.CalibrationDialogModel;

public final class PlainCalibrationDialog extends CalibrationDialogFragment2 {
    @Override
    public CalibrationDialogModel createModel(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String calib_new_title = context.getString(Strings.calib_new_title);
        Intrinsics.checkNotNullExpressionValue(calib_new_title, "getString(...)");
        int iconLargeL = IconResources.iconLargeL;
        String calib_new_message = context.getString(Strings.calib_new_message);
        Intrinsics.checkNotNullExpressionValue(calib_new_message, "getString(...)");
        // The empty first slot, the null fifth slot and the false flag are fixed for every call.
        return new CalibrationDialogModel("", calib_new_title, iconLargeL, calib_new_message, null, false, android.R.color.transparent, android.R.color.transparent);
    }
}
