package app.sytetix.config;

import org.zenleza.realbarcode.R;

/** View ids looked up by the SDK's screens. */
public final class ResIds {
    private ResIds() {
    }

    public static final int list = R.id.list;
    public static final int progress = R.id.progress;
    public static final int progressText = R.id.progressText;
}
