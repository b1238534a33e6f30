/*
 * Holds one camera parameter as filled in by CameraParameterObserver: a fixed name, the list of
 * values parsed for it, and a current value, which is the only field that changes after
 * construction.
 */
package niska.sdk.internal;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class CameraParameter {
    private String currentValue;
    private final String paramName;
    private final List possibleValues;

    public CameraParameter(String name, List possiableValues, String currentValue) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(possiableValues, "possiableValues");
        Intrinsics.checkNotNullParameter(currentValue, "currentValue");
        this.paramName = name;
        this.possibleValues = possiableValues;
        this.currentValue = currentValue;
    }

    public final String getCurrentValue() {
        return this.currentValue;
    }

    /**
     * Rejects null, so the current value is always a non-null string.
     */
    public final void setCurrentValue(String currentValue) {
        Intrinsics.checkNotNullParameter(currentValue, "<set-?>");
        this.currentValue = currentValue;
    }
}
