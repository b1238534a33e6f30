/*
 * Runs MainActivity's scanner on the StandInCamera shadows and checks several behaviours. With the
 * calibration vendor, the tabs switch the camera API and id, and both the zoom slider and a pinch
 * change the stream's crop region. The camera permission request leads either to a working camera
 * or to the app settings. showCalibrationScanner prepares the server, the permission, a picture,
 * the cameras and the capture settings before the launcher starts. firstResult then pumps frames
 * until Results records a scan. tearDown resets the shared vendor name and shuts the launcher down
 * after the tests that started a server.
 */
package niska.sdk.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.slider.Slider;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.lordevio.ActionListener;
import app.lordevio.FullResult;
import app.lordevio.ProductInfo;
import app.lordevio.ScanCallback;
import app.lordevio.ScanFragment;
import org.zenleza.realbarcode.MainActivity;
import org.zenleza.realbarcode.R;
import standin.SdkServer;
import standin.StandInCamera;

/**
 * The scanner's calibration screen (ScanFragment's presenter, a CalibrationFragment) in the launcher,
 * on the stand-in camera (stubs/server/java/standin/StandInCamera).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInCamera.LegacyCamera.class, StandInCamera.CaptureSession.class, StandInCamera.SensorImage.class})
public class CalibrationScreenTest {
    /** A vendor that lets the user calibrate the camera (FARMACHECKER). */
    private static final String CALIBRATION_KEY = "SDK_KEY_PLACEHOLDER_5";

    // Holds the picture files the camera shows; JUnit deletes them after each test.
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;
    private SdkServer server;
    private ActivityController<MainActivity> launcher;
    private ScanFragment scanner;
    // Filled by Results.onCaptureFinished; firstResult polls it.
    private final List<FullResult> results = new ArrayList<>();

    @After
    public void tearDown() {
        // The vendor name lives on ScanFragment's companion object, so it is reset to keep the
        // calibration vendor from reaching later tests.
        ScanFragment.Companion.setVendorName(null);
        // In the tests that set server, launcher has been built as well, so the controller is
        // taken down before the server closes.
        if (server != null) {
            launcher.pause().stop().destroy();
            server.close();
        }
    }

    /**
     * The launcher, identified for the calibration vendor before its scanner comes up, with the
     * camera granted and two camera2 cameras ("0", "1") and a camera1 camera showing a QR code; the
     * calibration settings choose camera api/id. Results reach this test.
     */
    private void showCalibrationScanner(int api, String id) throws Exception {
        server = new SdkServer(Integer.getInteger("sdk.stub.port"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        StandInCamera.show(CameraControllerTest.picture(folder, "calibrated", 0xffffff));
        StandInCamera.installCamera2(RuntimeEnvironment.getApplication(), "0", 640, 480);
        StandInCamera.installCamera2(RuntimeEnvironment.getApplication(), "1", 640, 480);
        StandInCamera.installCamera1();
        // The API, id and zoom are set before the activity exists, so the scanner opens the chosen
        // camera at zoom 1. The pinch test depends on this, because at zoom 1 there is no crop
        // region.
        CaptureSettings.INSTANCE.getCameraApi().set(api);
        CaptureSettings.INSTANCE.getCameraId().set(id);
        JNIProccessor.getInstance().mConfig.zoom = 1f;

        launcher = Robolectric.buildActivity(MainActivity.class).create();
        activity = launcher.get();
        // The status callback ignores its argument; what matters is that identify is called
        // between create and start.
        ScanFragment.Companion.identify(activity, CALIBRATION_KEY, s -> kotlin.Unit.INSTANCE);
        launcher.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        scanner = (ScanFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        scanner.setListener(new Results());
        // Gives the preview a portrait 480 x 640 surface for the cameras' 640 x 480 output.
        StandInCamera.showSurface(scanner.requireView(), 480, 640);
    }

    // Only onCaptureFinished records anything. The resume Runnable is never run, so each test
    // reads just the first result.
    private class Results implements ScanCallback, ActionListener {
        public void onCaptureFinished(FullResult result, Runnable resume) {
            results.add(result);
        }

        public void onCameraNotAvaliable() {
        }

        public void onInformation(ProductInfo info) {
        }

        public void onLoad() {
        }

        public void onStart() {
        }

        public void onFinish() {
        }
    }

    @Test
    public void otherCameraTabReopensTheCameraWithThatApiAndId() throws Exception {
        showCalibrationScanner(1, "0");
        TabLayout tabs = find(scanner.requireView(), TabLayout.class);
        assertEquals(3, tabs.getTabCount());
        // Three tabs, one for each installed camera. The selected tab reflects the settings the
        // scanner was opened with, here API 1 and id "0".
        assertEquals("API 1 / 0", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());

        TabLayout.Tab other = tabs.getTabAt(1);
        assertEquals("API 2 / 1", other.getText().toString());
        other.select();

        // Selecting a tab writes the new API and id into CaptureSettings at once; the result that
        // follows comes from the reopened camera, and its extras name that API and camera.
        assertEquals(2, CaptureSettings.INSTANCE.getCameraApi().get());
        assertEquals("1", CaptureSettings.INSTANCE.getCameraId().get());
        FullResult result = firstResult();
        assertEquals("calibrated", result.getInfo().getBarcodeId());
        assertEquals(2, ((BarcodeProcessingResult) result.getInfo()).getExtras().get("api"));
        assertEquals("1", ((BarcodeProcessingResult) result.getInfo()).getExtras().get("camera"));
    }

    @Test
    public void zoomSliderSetsTheCamerasZoom() throws Exception {
        showCalibrationScanner(2, "0");
        firstResult();
        Slider slider = find(scanner.requireView(), Slider.class);

        slider.setValue(2.0f);

        // The camera's thread sends the new request; 640x480 at 2x streams the centred 320x240.
        Rect half = new Rect(160, 120, 480, 360);
        // Polls up to 100 times, 50 ms apart, because the request is sent from the camera's own
        // thread.
        for (int i = 0; i < 100 && !half.equals(cropRegion()); i++) {
            Thread.sleep(50);
        }
        assertEquals(half, cropRegion());
    }

    private static Rect cropRegion() {
        // Returns null while the streaming request has no crop region, which is how zoom 1 shows
        // up.
        return StandInCamera.streamingRequest().get(CaptureRequest.SCALER_CROP_REGION);
    }

    /** Runs frames of the open camera until the scanner gives a result (or 20 s have passed). */
    private FullResult firstResult() throws InterruptedException {
        // Each pass advances the main looper's clock by 100 ms so delayed tasks fire, delivers one
        // frame, sleeps so background threads can process it, and idles again. The loop stops at
        // the first result or after 20 s.
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (results.isEmpty() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            StandInCamera.deliverFrame();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The message gives "no result" instead of an IndexOutOfBoundsException when nothing
        // arrived.
        assertNotNull("no result", results.isEmpty() ? null : results.get(0));
        return results.get(0);
    }

    // Searches depth-first, the view itself before its children, and returns the first view of the
    // given type, or null if there is none.
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPinchOnThePreviewZoomsTheCamera() throws Exception {
        showCalibrationScanner(2, "0");
        firstResult();
        View screen = scanner.requireView();
        float x = screen.getWidth() / 2f;
        float y = screen.getHeight() / 2f;

        // Two fingers, one above the other in the middle of the preview, move apart from 100 to 300 pixels.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(MotionEvent.ACTION_DOWN, 1, x, y, 50);
        touch(MotionEvent.ACTION_POINTER_DOWN | second, 2, x, y, 50);
        // Ten MOVE events take the fingers from 120 to 300 px apart, since each is `spread` away
        // from the centre line.
        for (int spread = 60; spread <= 150; spread += 10) {
            touch(MotionEvent.ACTION_MOVE, 2, x, y, spread);
        }
        touch(MotionEvent.ACTION_POINTER_UP | second, 2, x, y, 150);
        touch(MotionEvent.ACTION_UP, 1, x, y, 150);

        // At zoom 1 the camera streams the whole sensor (no crop region); zoomed in, a smaller part.
        for (int i = 0; i < 100 && cropRegion() == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(cropRegion()), cropRegion() != null && cropRegion().width() < 640);
    }

    /** A touch event of one or two fingers this far above and below (x, y), dispatched to the screen. */
    private void touch(int action, int count, float x, float y, float spread) {
        // Finger 0 sits `spread` above (x, y) and finger 1 the same distance below. Pointer ids
        // equal their indexes, and every event carries time 0 with no meta, button or device
        // state.
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = x;
            at[i].y = i == 0 ? y - spread : y + spread;
        }
        scanner.requireView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** The launcher's scanner comes up without the camera: it asks the system for it, whose answer is given here. */
    private void answerTheCameraRequest(int answer) {
        // Permission is denied first, so the scanner has to ask when it comes up. It is granted
        // afterwards only for a GRANTED answer, so the app's own check agrees with the result that
        // is passed in.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        activity = launcher.get();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // Robolectric does not answer permission requests, so the test delivers the result to the
        // activity itself.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCameraGrantedWhenAskedOpens() throws Exception {
        server = new SdkServer(Integer.getInteger("sdk.stub.port"));
        StandInCamera.show(CameraControllerTest.picture(folder, "granted", 0xffffff));
        // Only the camera1 camera is installed here, matching the API 1 and id "0" settings.
        StandInCamera.installCamera1();
        CaptureSettings.INSTANCE.getCameraApi().set(1);
        CaptureSettings.INSTANCE.getCameraId().set("0");
        answerTheCameraRequest(PackageManager.PERMISSION_GRANTED);
        scanner = (ScanFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        scanner.setListener(new Results());
        StandInCamera.showSurface(scanner.requireView(), 480, 640);

        assertEquals("granted", firstResult().getInfo().getBarcodeId());
    }

    @Test
    public void theCameraDeniedWhenAskedLeadsToTheAppSettings() {
        answerTheCameraRequest(PackageManager.PERMISSION_DENIED);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("We are unable to get the permission for camera and location. You may need to setup permission.",
                message.getText().toString());
        // The positive button of the denial dialog opens the system's details screen for this
        // app's package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:org.zenleza.realbarcode", settings.intent.getDataString());
        // Only the low 16 bits of the request code are compared, so any bits the fragment
        // machinery sets above them are ignored.
        assertEquals(0x5ca, settings.requestCode & 0xffff);
    }
}
