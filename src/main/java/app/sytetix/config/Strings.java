package app.sytetix.config;

import org.zenleza.realbarcode.R;

/** String resource ids read by the SDK's screens. */
public final class Strings {
    private Strings() {
    }

    public static final int excellent = R.string.device_rating_excellent;
    public static final int good = R.string.device_rating_good;
    public static final int moderate = R.string.device_rating_moderate;
}
