/*
 * Re-exports the app's R.string ids for the calibration dialogs' titles, messages and buttons
 * under names the SDK code uses.
 */
package resources;

import org.zenleza.realbarcode.R;

/**
 * String resource ids of the SDK's calibration dialogs.
 */
public abstract class Strings {

    public static int calib_new_title = R.string.calib_new_title;

    public static int calib_new_alternate_title = R.string.calib_new_alternate_title;

    public static int calib_new_message = R.string.calib_new_message;

    public static int calib_start_title = R.string.calib_start_title;

    public static int calib_start_message = R.string.calib_start_message;

    public static int calib_title = R.string.calib_title;

    public static int calib_message = R.string.calib_message;

    public static int calib_transparent_title = R.string.calib_transparent_title;

    public static int calib_transparent_message = R.string.calib_transparent_message;

    public static int calib_transparent_button = R.string.calib_transparent_button;

    /**
     * Unlike the rest, this name differs from its resource: it reuses the app's ok_button, the
     * same string MainActivity's camera-unavailable dialog shows.
     */
    public static int dialog_button_ok = R.string.ok_button;

    public static int dialog_button_later = R.string.dialog_button_later;
}
