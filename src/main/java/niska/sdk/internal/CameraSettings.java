package niska.sdk.internal;

/** @suppress
 * @exclude
 */
public abstract class CameraSettings {
}
