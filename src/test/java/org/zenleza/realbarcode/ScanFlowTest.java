/*
 * Runs the scanner from launch to result, with the StandInCamera shadows for the legacy camera,
 * the capture session and sensor images. setUp starts an SdkServer on the sdk.stub.port port,
 * grants the camera permission and selects camera API 1 with id 0. launch() then shows a generated
 * picture of the code, builds MainActivity, and gives a 480 by 640 surface to the first
 * ContainerView found in the window. waitFor alternates looper time with delivered frames until a
 * condition holds, usually the result screen plus a server report whose barcode matches. Tests
 * then read that report's sdk-id, the local scan counts or the error dialogs.
 */
package org.zenleza.realbarcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.room.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.lordevio.ScanFragment;
import app.sytetix.config.BundleCodec;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import niska.sdk.internal.CameraControllerTest;
import niska.sdk.internal.CaptureSettings;
import niska.sdk.internal.ContainerView;
import niska.sdk.internal.ScanCountDatabase;
import org.zenleza.realbarcode.fragment.ResultFragment;
import standin.SdkServer;
import standin.StandInCamera;

/** Scanning through the launcher: the stand-in camera shows a picture, and the app's own code runs from the frame to the result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInCamera.LegacyCamera.class, StandInCamera.CaptureSession.class, StandInCamera.SensorImage.class})
public class ScanFlowTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SdkServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new SdkServer(Integer.getInteger("sdk.stub.port"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Camera 1 is installed and selected in CaptureSettings before any activity exists, so the
        // scanner uses it from launch.
        StandInCamera.installCamera1();
        CaptureSettings.INSTANCE.getCameraApi().set(1);
        CaptureSettings.INSTANCE.getCameraId().set("0");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aScannedCodeReachesTheResultScreenAndTheServer() throws Exception {
        launch("4006381333931");
        // Waits both for the result screen and for an upload that carries this exact barcode.
        scanned("4006381333931");
    }

    @Test
    public void backFromTheResultScansTheNextPicture() throws Exception {
        launch("first code");
        scanned("first code");
        // The second picture is set before Back, so the scanner that comes back reads the new
        // code.
        scanNext("second code");
        scanned("second code");
    }

    @Test
    public void aCameraThatCantBeOpenedIsTold() throws Exception {
        // Replaces setUp's choice of API 1 and id 0; the test expects the open to fail with
        // camera_not_available.
        CaptureSettings.INSTANCE.getCameraApi().set(2);
        CaptureSettings.INSTANCE.getCameraId().set("9");
        launch("no camera");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.camera_not_available), message.getText().toString());
    }

    /** CANNON, the one entry without an init id, is the default vendor: sdk-id 0; GS1's init id is 2. */
    @Test
    public void theDefaultVendorReportsSdkIdZeroAndAKeyedVendorItsInitId() throws Exception {
        launch("cannon code");
        // identify switches the active key between scans, and the report's sdk-id shows which
        // vendor was active.
        identify("SDK_KEY_PLACEHOLDER_2");
        assertEquals(0, scanned("cannon code").getInt("sdk-id"));

        identify("SDK_KEY_PLACEHOLDER_1");
        scanNext("gs1 code");
        assertEquals(2, scanned("gs1 code").getInt("sdk-id"));
    }

    /** SuperScanner is infoOnly: its capture reaches the result screen only; the app's own entry records and uploads. */
    @Test
    public void anInfoOnlyCaptureIsNeitherRecordedNorUploaded() throws Exception {
        launch("info code");
        identify("SDK_KEY_PLACEHOLDER_15");
        // Only the result screen is awaited here, because scanned would wait 20 s for an upload
        // that must never come.
        waitFor(() -> top() instanceof ResultFragment);

        identify(MainActivity.SDK_KEY);
        scanNext("own code");
        scanned("own code");
        // The scan under the own key is counted once; the info-only scan is neither counted nor
        // uploaded.
        assertEquals(1, scans("own code"));
        assertEquals(0, scans("info code"));
        assertNull(upload("info code"));
    }

    @Test
    public void withoutConnectionTheNoticeShowsAndNoResult() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the scan must stop at the no-connection notice without reaching
        // a result.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch("offline code");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_connection_message), shadowOf(notice).getMessage().toString());
        assertFalse(top() instanceof ResultFragment);
    }

    private void identify(String key) {
        // The callback ignores the status and returns Unit, which a Kotlin function type called
        // from Java requires.
        ScanFragment.Companion.identify(activity, key, status -> kotlin.Unit.INSTANCE);
    }

    /** Waits for the result screen and for this code's report at the server (other tests' reports may still arrive). */
    private Bundle scanned(String code) throws Exception {
        // Reports from other tests may still be on the server, so only an upload with this barcode
        // counts.
        waitFor(() -> top() instanceof ResultFragment && upload(code) != null);
        return upload(code);
    }

    private Bundle upload(String code) {
        // Decodes every upload and returns the first report whose barcode equals the code, or null
        // when there is none.
        return server.uploadKeys().stream()
                .map(key -> BundleCodec.INSTANCE.decodeBundle(server.upload(key)))
                .filter(report -> code.equals(report.getString("barcode")))
                .findFirst().orElse(null);
    }

    /** The camera turns to the next code, and Back leaves the result screen for the scanner. */
    private void scanNext(String code) throws Exception {
        StandInCamera.show(CameraControllerTest.picture(folder, code, 0xffffff));
        // Back pops the result screen, and idle() lets the scanner come back before the assertion.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof ScanFragment);
    }

    /** How many scans of this code the SDK's history counted. */
    private int scans(String code) throws InterruptedException {
        // Opens the SDK's Room database by its file name and counts this code's scans, with 0 as
        // the lower bound. runBlocking calls the suspend DAO from the test thread, and the finally
        // block closes the database even if the query throws.
        ScanCountDatabase counts = Room.databaseBuilder(activity, ScanCountDatabase.class, "com.infotoo.sytetix.history.counts").build();
        try {
            return BuildersKt.<Integer>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> counts.scanCountDao().countSince(code, 0, c));
        } finally {
            counts.close();
        }
    }

    private void launch(String code) throws Exception {
        // The picture is set before the activity is built, so the first frames already show this
        // code.
        StandInCamera.show(CameraControllerTest.picture(folder, code, 0xffffff));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The surface is given only after idle(), once the ContainerView exists in the window.
        StandInCamera.showSurface(find(activity.getWindow().getDecorView()), 480, 640);
    }

    private static ContainerView find(View view) {
        // Depth-first search that returns the first ContainerView in child order, or null when the
        // tree has none.
        if (view instanceof ContainerView) {
            return (ContainerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ContainerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Fragment top() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** Delivers frames and runs the main thread until the condition holds (20 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass advances the looper clock by 100 ms, pushes a camera frame and sleeps 50 ms so
        // that off-thread work can answer. After the 20 s deadline, a last idle() runs pending
        // tasks before the final check.
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            StandInCamera.deliverFrame();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
