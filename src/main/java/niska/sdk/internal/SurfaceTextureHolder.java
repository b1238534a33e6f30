/*
 * Wraps one non-null SurfaceTexture given at construction. Only the constructor assigns the field,
 * so the reference never changes afterwards.
 */
package niska.sdk.internal;

import android.graphics.SurfaceTexture;

import kotlin.jvm.internal.Intrinsics;

/**
 * @exclude
 */
public final class SurfaceTextureHolder {

    private SurfaceTexture surfaceTexture;

    public final SurfaceTexture getSurfaceTexture() {
        return this.surfaceTexture;
    }


    public SurfaceTextureHolder( SurfaceTexture p_surfaceTexture)
    {
        Intrinsics.checkNotNullParameter(p_surfaceTexture, "p_surfaceTexture");
        this.surfaceTexture = p_surfaceTexture;
    }

}
