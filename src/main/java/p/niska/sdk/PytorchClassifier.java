/*
 * Holds a non-null Context; support always returns false, so callers see this classifier as
 * unavailable.
 */
package p.niska.sdk;

import android.content.Context;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class PytorchClassifier {
    private final Context context;

    public PytorchClassifier(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }

    @Keep
    public final boolean support() {
        return false;
    }
}
