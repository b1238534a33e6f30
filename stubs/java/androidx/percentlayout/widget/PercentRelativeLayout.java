package androidx.percentlayout.widget;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * STAND-IN for androidx.percentlayout's PercentRelativeLayout (not served; see
 * PercentLayoutHelper). Only the member the app calls: the one-argument constructor. The app adds
 * its children with plain RelativeLayout params, which carry no percent sizes.
 */
public class PercentRelativeLayout extends RelativeLayout {
    public PercentRelativeLayout(Context context) {
        super(context);
    }
}
