package resources;

import org.zenleza.realbarcode.R;

/**
 * Style resource ids of the SDK's camera dialogs.
 */
public abstract class Styles {

    public static int dialog = R.style.Theme_AppCompat_Light_Dialog_Alert;
}
