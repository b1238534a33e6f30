package niska.sdk.internal;

import f4.Intrinsics;

/**
 * Rejects every holder it is given.
 */
public final class HolderFilter {
    public final boolean accepts(ImageHolder holder) {
        Intrinsics.g(holder, "holder");
        // The result never depends on the holder.
        return false;
    }
}
