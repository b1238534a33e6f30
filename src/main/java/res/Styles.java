package res;

import org.zenleza.realbarcode.R;

/**
 * Style resource ids of the SDK's dialogs.
 */
public abstract class Styles {

    public static int DialogTheme = R.style.SdkDialogTheme;
}
