package niska.sdk.internal;

import android.content.Context;

import app.sytetix.config.IconResources;
import resources.Strings;

import f4.Intrinsics;

import p.niska.model.CalibrationDialogModel;

/**
 * Same layout as PlainCalibrationDialog, but with the alternate title string and iconLargeM as the
 * icon.
 */
public final class AlternateCalibrationDialog extends SimpleCalibrationDialogFragment {
    @Override
    public CalibrationDialogModel createModel(Context context) {
        Intrinsics.g(context, "context");
        String calib_new_msp_title = context.getString(Strings.calib_new_alternate_title);
        Intrinsics.f(calib_new_msp_title, "getString(...)");
        int iconLargeM = IconResources.iconLargeM;
        String calib_new_message = context.getString(Strings.calib_new_message);
        Intrinsics.f(calib_new_message, "getString(...)");
        // The title goes in the second slot and the message in the fourth, and the first string is
        // empty.
        return new CalibrationDialogModel("", calib_new_msp_title, iconLargeM, calib_new_message, null, false, android.R.color.transparent, android.R.color.transparent);
    }
}
