/*
 * Holds one process-wide application context behind a weak reference, so holding it here does not
 * keep that context alive; setContext must run before getContext.
 */
package niska.sdk.internal;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class AppContextHolder {
    public static final AppContextHolder instance = new AppContextHolder();
    private static WeakReference contextRef;

    private AppContextHolder() {
    }

    public final Context getContext() {
        Reference reference = contextRef;
        Context context;
        if (reference != null) {
            context = (Context)reference.get();
        } else {
            context = null;
        }

        // Throws when setContext never ran or the referent was collected; hasContext reports
        // neither case, only whether a reference was ever set.
        Intrinsics.checkNotNull(context);
        return context;
    }

    public final boolean hasContext() {
        return contextRef != null;
    }

    public final void setContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        contextRef = new WeakReference(context);
    }
}
