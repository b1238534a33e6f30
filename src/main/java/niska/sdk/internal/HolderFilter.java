/*
 * Rejects every ImageHolder, after checking that it is not null.
 */
package niska.sdk.internal;

import kotlin.jvm.internal.Intrinsics;

public final class HolderFilter {
    public final boolean accepts(ImageHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        return false;
    }
}
