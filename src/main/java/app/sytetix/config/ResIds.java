/*
 * Gives the SDK screens their view ids under short names, each field copying one id from the app's
 * generated R, and a private constructor leaves the class a mere holder of static fields.
 */
package app.sytetix.config;

import org.zenleza.realbarcode.R;

/** View ids looked up by the SDK's screens. */
public final class ResIds {
    private ResIds() {
    }

    public static final int list = R.id.list;
    public static final int progress = R.id.progress;
    public static final int progressText = R.id.progressText;
    public static final int smallIcon = R.id.smallIcon;
    public static final int versionText = R.id.versionText;
    public static final int guidanceIndicator = R.id.guidanceIndicator;
    public static final int guidanceIcon = R.id.guidanceIcon;
    public static final int guidanceLabel = R.id.guidanceLabel;
    public static final int tvDescription = R.id.tvDescription;
    public static final int actionButton = R.id.actionButton;
}
