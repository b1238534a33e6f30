package org.zenleza.realbarcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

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

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.sytetix.config.BundleCodec;
import niska.sdk.internal.CameraControllerTest;
import niska.sdk.internal.CaptureSettings;
import niska.sdk.internal.ContainerView;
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
        StandInCamera.installCamera1();
        CaptureSettings.INSTANCE.getZoomRatio().set(1);
        CaptureSettings.INSTANCE.getWhiteBalance().set("0");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aScannedCodeReachesTheResultScreenAndTheServer() throws Exception {
        launch("4006381333931");
        waitFor(() -> top() instanceof ResultFragment);

        // Other tests' reports may still arrive; this capture's is the one with its code.
        waitFor(() -> server.uploadKeys().stream()
                .map(key -> BundleCodec.INSTANCE.decodeBundle(server.upload(key)))
                .anyMatch(report -> "4006381333931".equals(report.getString("barcode"))));
    }

    @Test
    public void withoutConnectionTheNoticeShowsAndNoResult() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch("offline code");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_connection_message), shadowOf(notice).getMessage().toString());
        assertFalse(top() instanceof ResultFragment);
    }

    private void launch(String code) throws Exception {
        StandInCamera.show(CameraControllerTest.picture(folder, code, 0xffffff));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StandInCamera.showSurface(find(activity.getWindow().getDecorView()), 480, 640);
    }

    private static ContainerView find(View view) {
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
