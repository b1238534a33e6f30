/*
 * Pending placeholder, not the app's code: keeps CameraParameterObserver compilable until the
 * camera issue writes p.niska.reflection.CommonCamera. The build drops this file by itself once a
 * CommonCamera source is in p/niska/reflection (build/PrepareAndroid.java). Only the members
 * CameraParameterObserver calls.
 */
package p.niska.reflection;

public interface CommonCamera {
    interface Parameters {
        String flatten();

        String get(String key);
    }
}
