/*
 * Adapts the camera's integer autofocus result to the boolean callback: dispatchAutoFocus turns
 * any nonzero success code into true and passes the camera through unchanged.
 */
package niska.sdk.internal;

import kotlin.jvm.internal.Intrinsics;

import p.niska.reflection.CommonCamera;

public interface AutoFocusListener extends CommonCamera.AutoFocusCallback {
    public static abstract class AutoFocusDispatcher {
        public static void dispatchAutoFocus(AutoFocusListener listener, int success, CommonCamera semCamera) {
            Intrinsics.checkNotNullParameter(semCamera, "semCamera");
            listener.onAutoFocus(success != 0, semCamera);
        }
    }
}
