package niska.sdk.internal;

import android.graphics.SurfaceTexture;

import f4.m_2;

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
        // The field is set only here, so getSurfaceTexture always returns the constructor
        // argument.
        m_2.g(p_surfaceTexture, "p_surfaceTexture");
        this.surfaceTexture = p_surfaceTexture;
    }

}
