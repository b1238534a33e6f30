/*
 * Receives RenderingTarget events: becoming available, resizing, and destruction, which returns a
 * boolean.
 */
package niska.sdk.internal;

public interface RenderingTargetListener {
    boolean onSurfaceDestroyed(RenderingTarget renderingTarget);

    void onSurfaceAvailable(RenderingTarget renderingTarget);

    void onSurfaceSizeChanged(RenderingTarget renderingTarget);
}
