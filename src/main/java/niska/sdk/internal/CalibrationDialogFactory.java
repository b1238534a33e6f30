package niska.sdk.internal;

import android.content.Context;

import app.sytetix.config.IconResources;
import resources.Strings;

import kotlin.jvm.internal.Intrinsics;

import p.niska.model.CalibrationDialogModel;

/**
 * First of the two calibration dialogs that DialogHelper.showConfirmThenResume chains: it offers
 * the calibration, and DefaultCalibrationDialog follows on OK. Its page icons mark the first page
 * as the current one, where DefaultCalibrationDialog's mark the second.
 */
public final class CalibrationDialogFactory extends CalibrationDialogFragment {
    @Override
    public CalibrationDialogModel createModel(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new CalibrationDialogModel(context.getString(Strings.calib_start_title), context.getString(Strings.calib_start_message),
                IconResources.iconSmallM, context.getString(Strings.dialog_button_ok), context.getString(Strings.dialog_button_later),
                false, IconResources.iconLargeA, IconResources.iconLargeB);
    }
}
