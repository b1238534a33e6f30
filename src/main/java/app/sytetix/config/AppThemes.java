package app.sytetix.config;

import org.zenleza.realbarcode.R;

/**
 * Theme resource ids of the SDK's dialogs and calibration controls.
 */
public abstract class AppThemes {
    public static int dialogTheme = R.style.SdkDialogTheme;

    public static int DIALOG_THEME = R.style.SdkDialogTheme;

    public static int calibrationTheme = R.style.SdkCalibrationTheme;
}
