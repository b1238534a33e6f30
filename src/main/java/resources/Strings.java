package resources;

import org.zenleza.realbarcode.R;

/**
 * String resource ids of the SDK's calibration dialogs.
 */
public abstract class Strings {

    public static int calib_new_title = R.string.calib_new_title;

    public static int calib_new_alternate_title = R.string.calib_new_alternate_title;

    public static int calib_new_message = R.string.calib_new_message;
}
