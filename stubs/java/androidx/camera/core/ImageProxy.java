/*
 * Stand-in for CameraX's androidx.camera.core.ImageProxy, which is not served here. Only the type:
 * JNIProccessorImpl names it in a native signature and calls none of its members.
 */
package androidx.camera.core;

public interface ImageProxy {
}
