package niska.sdk.internal;

import f4.Intrinsics;

import java.util.List;

/**
 * Camera parameter holding its name, its allowed values and its current value. Only the current
 * value can change after construction.
 */
public final class CameraParameter {
    private String currentValue;
    private final String paramName;
    private final List possibleValues;

    public CameraParameter(String name, List possiableValues, String currentValue) {
        Intrinsics.g(name, "name");
        Intrinsics.g(possiableValues, "possiableValues");
        Intrinsics.g(currentValue, "currentValue");
        this.paramName = name;
        this.possibleValues = possiableValues;
        this.currentValue = currentValue;
    }

    public final String getCurrentValue() {
        return this.currentValue;
    }

    public final void setCurrentValue(String currentValue) {
        Intrinsics.g(currentValue, "<set-?>");
        this.currentValue = currentValue;
    }
}
