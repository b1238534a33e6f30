/*
 * Maps the short names used by the SDK screens onto the app's string resource ids. Several names
 * differ from their resources: nothing reads guidance_nothing, retry reads guidance_retry, and
 * excellent, good and moderate carry a device_rating_ prefix. A private constructor leaves only
 * the static fields.
 */
package app.sytetix.config;

import org.zenleza.realbarcode.R;

/** String resource ids read by the SDK's screens. */
public final class Strings {
    private Strings() {
    }

    public static final int excellent = R.string.device_rating_excellent;
    public static final int good = R.string.device_rating_good;
    public static final int moderate = R.string.device_rating_moderate;
    public static final int holdSteady = R.string.hold_steady;
    public static final int captureImage = R.string.capture_image;
    public static final int moveCloser = R.string.move_closer;
    public static final int moveFarther = R.string.move_farther;
    public static final int nothing = R.string.guidance_nothing;
    public static final int tiltUp = R.string.tilt_up;
    public static final int tiltDown = R.string.tilt_down;
    public static final int panLeft = R.string.pan_left;
    public static final int panRight = R.string.pan_right;
    public static final int avoidGlare = R.string.avoid_glare;
    public static final int downloading = R.string.downloading;
    public static final int retry = R.string.guidance_retry;
    public static final int helpPrompt = R.string.help_prompt;
    public static final int statusFailed = R.string.status_failed;
}
