/*
 * Immutable pair of an exposure direction and an integer average, compared and hashed by value.
 */
package niska.sdk.internal;

import kotlin.jvm.internal.Intrinsics;

public final class ExposureMetering {
    private final int average;
    private final ExposureDirection direction;

    public ExposureMetering(ExposureDirection exposureDirection, int average) {
        // direction must be non-null, since hashCode calls its hashCode.
        Intrinsics.checkNotNullParameter(exposureDirection, "direction");
        this.direction = exposureDirection;
        this.average = average;
    }

    public final int getAverage() {
        return this.average;
    }

    public final ExposureDirection getDirection() {
        return this.direction;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExposureMetering)) {
            return false;
        }
        ExposureMetering exposureMetering = (ExposureMetering) obj;
        // Directions compare by identity, which is exact for enum constants.
        if (this.direction != exposureMetering.direction || this.average != exposureMetering.average) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Direction's hash times 31 plus average, so equal pairs always hash alike; enum hashes
        // are identity-based, so the number itself can change between process runs.
        return (this.direction.hashCode() * 31) + this.average;
    }

    @Override
    public String toString() {
        return "ExposureMetering(direction=" + this.direction + ", average=" + this.average + ")";
    }
}
