package config;

import org.zenleza.realbarcode.R;

/**
 * String resource ids of the scanner's notices.
 */
public abstract class Strings {
    public static int suspendedMessage = R.string.suspended_message;

    public static int okButton = R.string.ok_button;

    public static int noConnectionMessage = R.string.no_connection_message;
}
