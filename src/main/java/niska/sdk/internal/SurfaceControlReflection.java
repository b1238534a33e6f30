/*
 * Holds one reflected field and five reflected methods as an immutable bundle, with equals,
 * hashCode and toString computed over all six. The constructor rejects null for any of them, so
 * every getter returns a usable handle and hashCode can call hashCode on each one without a null
 * check. The class stores these handles but never invokes or validates them.
 */
package niska.sdk.internal;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class SurfaceControlReflection {
    private final Method closeTransaction;
    private final Field surfaceControl;
    private final Method openTransaction;
    private final Method setMatrix;
    private final Method setPosition;
    private final Method setWindowCrop;

    public SurfaceControlReflection(Field mSurfaceControl, Method setWindowCrop, Method setMatrix, Method setPosition, Method openTransaction, Method closeTransaction) {
        Intrinsics.checkNotNullParameter(mSurfaceControl, "mSurfaceControl");
        Intrinsics.checkNotNullParameter(setWindowCrop, "setWindowCrop");
        Intrinsics.checkNotNullParameter(setMatrix, "setMatrix");
        Intrinsics.checkNotNullParameter(setPosition, "setPosition");
        Intrinsics.checkNotNullParameter(openTransaction, "openTransaction");
        Intrinsics.checkNotNullParameter(closeTransaction, "closeTransaction");
        this.surfaceControl = mSurfaceControl;
        this.setWindowCrop = setWindowCrop;
        this.setMatrix = setMatrix;
        this.setPosition = setPosition;
        this.openTransaction = openTransaction;
        this.closeTransaction = closeTransaction;
    }

    public final Field getSurfaceControl() {
        return this.surfaceControl;
    }

    public final Method getSetWindowCrop() {
        return this.setWindowCrop;
    }

    public final Method getSetMatrix() {
        return this.setMatrix;
    }

    public final Method getSetPosition() {
        return this.setPosition;
    }

    public final Method getOpenTransaction() {
        return this.openTransaction;
    }

    public final Method getCloseTransaction() {
        return this.closeTransaction;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SurfaceControlReflection)) {
            return false;
        }
        SurfaceControlReflection surfaceControlReflection = (SurfaceControlReflection) obj;
        // Field and Method equality come from the reflection API, which compares declaring class,
        // name and signature rather than identity, so two separate lookups of the same members
        // compare equal.
        return Intrinsics.areEqual(this.surfaceControl, surfaceControlReflection.surfaceControl) && Intrinsics.areEqual(this.setWindowCrop, surfaceControlReflection.setWindowCrop) && Intrinsics.areEqual(this.setMatrix, surfaceControlReflection.setMatrix) && Intrinsics.areEqual(this.setPosition, surfaceControlReflection.setPosition) && Intrinsics.areEqual(this.openTransaction, surfaceControlReflection.openTransaction) && Intrinsics.areEqual(this.closeTransaction, surfaceControlReflection.closeTransaction);
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier chain in the order surfaceControl, setWindowCrop,
        // setMatrix, setPosition, openTransaction, closeTransaction, matching the fields that
        // equals compares.
        return (((((((((this.surfaceControl.hashCode() * 31) + this.setWindowCrop.hashCode()) * 31) + this.setMatrix.hashCode()) * 31) + this.setPosition.hashCode()) * 31) + this.openTransaction.hashCode()) * 31) + this.closeTransaction.hashCode();
    }

    @Override
    public String toString() {
        // Log output labels this bundle V26SurfaceControlMethods and lists each member through its
        // own toString.
        return "V26SurfaceControlMethods(mSurfaceControl=" + this.surfaceControl + ", setWindowCrop=" + this.setWindowCrop + ", setMatrix=" + this.setMatrix + ", setPosition=" + this.setPosition + ", openTransaction=" + this.openTransaction + ", closeTransaction=" + this.closeTransaction + ")";
    }
}
