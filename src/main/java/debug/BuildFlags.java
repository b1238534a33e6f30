package debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import niska.sdk.internal.AppContextHolder;

/**
 * Build facts the SDK reads at run time: a debuggable app counts as a debug build.
 */
public final class BuildFlags {
    private BuildFlags() {
    }

    public static boolean isDebug() {
        if (!AppContextHolder.instance.hasContext()) {
            return false;
        }
        Context context = AppContextHolder.instance.getContext();
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
