/*
 * A static helper that builds a camera2 SessionConfiguration by passing the session type, output
 * list, executor and state callback unchanged to its constructor.
 */
package niska.sdk.internal;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.params.SessionConfiguration;

import java.util.List;
import java.util.concurrent.Executor;

/** @suppress
 * @exclude
 */
public abstract class SessionConfigurations {

    public static SessionConfiguration createSessionConfiguration(int type, List outputs, Executor executor, CameraCaptureSession.StateCallback callback) {
        return new SessionConfiguration(type, outputs, executor, callback);
    }

}
