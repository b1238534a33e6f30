package res;

import org.zenleza.realbarcode.R;

/**
 * Layout resource ids of the SDK.
 */
public abstract class Layouts {

    public static int n4sk_instructions = R.layout.n4sk_instructions;

    public static int n4sk_too_blur = R.layout.n4sk_too_blur;
}
