/*
 * Value holding a mark's center, size and rotation, compared and hashed over all three fields and
 * interpolated as a unit by MarkLocationEvaluator.
 */
package niska.sdk.internal;

import android.graphics.PointF;

import kotlin.jvm.internal.Intrinsics;

public final class MarkLocation {
    private final PointF center;
    private final float rotation;
    private final float size;

    public MarkLocation(PointF center, float size, float rotation) {
        Intrinsics.checkNotNullParameter(center, "center");
        this.center = center;
        this.size = size;
        this.rotation = rotation;
    }

    public final PointF getCenter() {
        return this.center;
    }

    public final float getRotation() {
        return this.rotation;
    }

    public final float getSize() {
        return this.size;
    }

    @Override
    public int hashCode() {
        // floatToIntBits keeps the hash consistent with the Float.compare used in equals, under
        // which NaN equals NaN and 0.0 differs from -0.0.
        return ((Float.floatToIntBits(this.size) + (this.center.hashCode() * 31)) * 31) + Float.floatToIntBits(this.rotation);
    }

    /**
     * Defaults to a center at the origin with zero size and zero rotation.
     */
    public MarkLocation() {
        this(new PointF(0.0F, 0.0F), 0.0F, 0.0F);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof MarkLocation)) {
            return false;
        } else {
            MarkLocation markLocation = (MarkLocation)other;
            // PointF equality compares x and y, so two separate point objects at the same
            // coordinates match.
            if (!Intrinsics.areEqual(this.center, markLocation.center)) {
                return false;
            } else if (Float.compare(this.size, markLocation.size) != 0) {
                return false;
            } else {
                return Float.compare(this.rotation, markLocation.rotation) == 0;
            }
        }
    }

    @Override
    public String toString() {
        return "MarkLocation(center=" + this.center + ", size=" + this.size + ", rotation=" + this.rotation + ')';
    }

}
