/*
 * Holds an immutable camera choice made of an API level, a camera id and a super-clear flag. Its
 * equals, hashCode and toString are value-based, so two instances with the same three fields
 * compare equal and can serve as map keys. The second constructor takes a Kotlin default-argument
 * mask and delegates to the first.
 */
package niska.sdk.internal;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CameraConfigPair {
    private final int apiLevel;
    private final String cameraId;
    private final boolean superClear;

    public final int getApiLevel() {
        return this.apiLevel;
    }

    public final String getCameraId() {
        return this.cameraId;
    }

    public final boolean isSuperClear() {
        return this.superClear;
    }

    public CameraConfigPair(int apiLevel, String id, boolean superClear) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.apiLevel = apiLevel;
        this.cameraId = id;
        this.superClear = superClear;
    }

    // superClear falls back to false when its default bit is set in the mask
    public CameraConfigPair(int apiLevel, String id, boolean superClear, int mask, DefaultConstructorMarker marker) {
        // Only the bit with value 4 is tested; apiLevel and id are always taken exactly as passed.
        this(apiLevel, id, (mask & 4) != 0 ? false : superClear);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CameraConfigPair)) {
            return false;
        }
        CameraConfigPair cameraConfigPair = (CameraConfigPair) obj;
        return this.apiLevel == cameraConfigPair.apiLevel && Intrinsics.areEqual(this.cameraId, cameraConfigPair.cameraId) && this.superClear == cameraConfigPair.superClear;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier chain over the three fields that equals compares. For
        // apiLevel 2, id "0" and superClear true the result is (2*31 + 48)*31 + 1231 = 4641.
        return (((this.apiLevel * 31) + this.cameraId.hashCode()) * 31) + Boolean.hashCode(this.superClear);
    }

    @Override
    public String toString() {
        return "CameraConfigPair(api=" + this.apiLevel + ", id=" + this.cameraId + ", superClear=" + this.superClear + ")";
    }
}
