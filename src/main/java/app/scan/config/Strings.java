package app.scan.config;

import org.zenleza.realbarcode.R;

/**
 * String resource ids of the result screen.
 */
public abstract class Strings {

    public static int subtitleTooBlur = R.string.subtitle_too_blur;

    public static int messageDeviceNotCalibrated = R.string.message_device_not_calibrated;
}
