/*
 * Supplies the dialog model for its CalibrationDialogFragment2 parent. It loads the alternate
 * title and the shared new-calibration message from string resources, picks the large M icon, and
 * builds a model whose two colour slots are both transparent.
 */
package niska.sdk.internal;

import android.content.Context;

import app.sytetix.config.IconResources;
import resources.Strings;

import kotlin.jvm.internal.Intrinsics;

import p.niska.model.CalibrationDialogModel;

public final class AlternateCalibrationDialog extends CalibrationDialogFragment2 {
    @Override
    public CalibrationDialogModel createModel(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String calib_new_msp_title = context.getString(Strings.calib_new_alternate_title);
        Intrinsics.checkNotNullExpressionValue(calib_new_msp_title, "getString(...)");
        int iconLargeM = IconResources.iconLargeM;
        String calib_new_message = context.getString(Strings.calib_new_message);
        Intrinsics.checkNotNullExpressionValue(calib_new_message, "getString(...)");
        // The first slot gets an empty string and the title goes second, the same layout
        // PlainCalibrationDialog uses; the fifth slot is null and the flag is false on every call.
        return new CalibrationDialogModel("", calib_new_msp_title, iconLargeM, calib_new_message, null, false, android.R.color.transparent, android.R.color.transparent);
    }
}
