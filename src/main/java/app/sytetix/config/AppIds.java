package app.sytetix.config;

import org.zenleza.realbarcode.R;

/** Layout resource ids read by the SDK's screens. */
public final class AppIds {
    private AppIds() {
    }

    public static final int supportList = R.layout.support_list;
    public static final int labelItem = R.layout.label_item;
}
