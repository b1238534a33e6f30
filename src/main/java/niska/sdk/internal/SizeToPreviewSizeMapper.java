/*
 * Adapts android.util.Size to IntSize so that SdkUtils.mapAll can convert lists of sizes; map
 * casts its item, so an item that is not a Size throws ClassCastException.
 */
package niska.sdk.internal;

import android.util.Size;

import kotlin.jvm.internal.Intrinsics;

public final class SizeToPreviewSizeMapper implements SdkUtils.Mapper {
    @Override
    public Object map(Object item) {
        return toPreviewSize((Size) item);
    }

    public IntSize toPreviewSize(Size size) {
        Intrinsics.checkNotNullParameter(size, "size");
        return new IntSize(size.getWidth(), size.getHeight());
    }
}
