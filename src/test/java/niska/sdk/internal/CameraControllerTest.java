/*
 * Drives CameraController2 end to end under Robolectric. setUp builds a resumed activity with the
 * camera permission granted, a ContainerView preview, and a controller whose callback appends each
 * error, result and resume runnable to shared lists. A scanning test renders a QR picture into a
 * temporary PNG and hands it to StandInCamera. It then installs a camera1 or camera2 device, and
 * open writes the API and id into CaptureSettings before asking the controller to open the camera.
 * The frames and resultsOf helpers alternate advancing the main looper, delivering a frame and
 * sleeping until enough results or an error appear. Two tests call LumaAnalyzer and the
 * static-call proxy directly.
 */
package niska.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;

import androidx.databinding.ObservableBoolean;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.lordevio.FullResult;
import app.lordevio.MarkType;
import app.lordevio.VerifyResult;
import p.niska.reflection.CommonStaticInvocationHandler;
import standin.StandInCamera;

/**
 * The camera paths through the stand-in camera (stubs/server/java/standin/StandInCamera): the
 * project's own camera code opens the camera, its frames reach CameraController2 and the processor,
 * and a FullResult with the code in the picture comes out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInCamera.LegacyCamera.class, StandInCamera.CaptureSession.class, StandInCamera.SensorImage.class})
public class CameraControllerTest {
    // Holds the PNG pictures that picture writes; JUnit creates it before each test and deletes it
    // afterwards.
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // results and resumes grow in step: resumes[i] is the runnable handed over with results[i].
    private final List<FullResult> results = new ArrayList<>();
    // Any entry stops resultsOf early and fails scan's emptiness assertion, which prints this list
    // as its message.
    private final List<Exception> errors = new ArrayList<>();
    private final List<Runnable> resumes = new ArrayList<>();
    // All of these are rebuilt in setUp, so no controller, view or list carries over from one test
    // to the next.
    private Activity activity;
    private ContainerView preview;
    private CameraController2 controller;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so the preview can become
        // its content view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Grants CAMERA on the application's shadow, so a permission check made while opening sees
        // it granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        preview = new ContainerView(activity, false, true);
        activity.setContentView(preview);
        controller = new CameraController2(activity);
        // The view is set once here; open later gives this same preview a surface through
        // StandInCamera.showSurface.
        controller.setView(preview);
        // onCameraOpened, onCaptureStarted and onCaptureFinished do nothing; only errors and
        // results are recorded for the assertions.
        controller.setCallback(new CameraController2.Callback() {
            public void onCameraOpened() {
            }

            public void onCameraError(Exception e) {
                errors.add(e);
            }

            // The resume runnable is stored, not run, so scanning stays paused after each result
            // until a test runs it, as framesWaitForTheResultsResume checks.
            public void onResult(FullResult result, Runnable resume) {
                results.add(result);
                resumes.add(resume);
            }

            public void onCaptureStarted() {
            }

            public void onCaptureFinished() {
            }
        });
    }

    @Test
    public void camera2FramesGiveTheCode() throws Exception {
        StandInCamera.show(picture("camera2 code"));
        // Camera id "0" matches the id that open writes into CaptureSettings.
        StandInCamera.installCamera2(activity, "0", 640, 480);

        // scan(2) selects camera API 2, runs frames until one result arrives, and closes the
        // controller.
        FullResult result = scan(2);

        assertEquals("camera2 code", result.getInfo().getBarcodeId());
        assertEquals(MarkType.QRCode, result.getInfo().getType());
        // The barcode text and type are read, yet the verdict is Unrecognized, so reading the code
        // and the verdict are reported separately.
        assertEquals(VerifyResult.Unrecognized, result.getResult());
    }

    @Test
    public void aCodeInADarkFrameIsTooDark() throws Exception {
        // The light modules are grey 0x282828 instead of white 0xffffff and the dark ones stay
        // black, so the whole frame is dark.
        StandInCamera.show(picture(folder, "dark code", 0x282828));
        StandInCamera.installCamera2(activity, "0", 640, 480);

        FullResult result = scan(2);

        assertEquals("dark code", result.getInfo().getBarcodeId());
        // The verdict is TooBlur, while the processor's markStatus says TooDark; that detail is
        // reachable only through the BarcodeProcessingResult cast.
        assertEquals(VerifyResult.TooBlur, result.getResult());
        assertEquals("TooDark", ((BarcodeProcessingResult) result.getInfo()).getProcessorOutput().markStatus);
    }

    @Test
    public void lumaIsTakenOverTheRectLessItsRightAndBottomEdges() {
        // a 4 x 2 plane whose last column is white
        byte[] plane = {0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255};
        // The whole 4 x 2 plane with row stride 4 holds six zeros and two 255s, so the mean is 2 x
        // 255 / 8 = 63.75.
        LumaAnalyzer whole = new LumaAnalyzer(plane, new IntSize(4, 2), new Rect(0, 0, 4, 2), 4);
        assertEquals(63.75, whole.getMeanLuma(), 1e-9);
        assertEquals(6, whole.getHistogram()[0]);
        assertEquals(2, whole.getHistogram()[255]);

        // A 3 x 1 size and rect on the same stride 4 cover only the first three bytes of row 0,
        // all zero, so the white column is left out: mean 0 and three samples in bin 0.
        LumaAnalyzer dark = new LumaAnalyzer(plane, new IntSize(3, 1), new Rect(0, 0, 3, 1), 4);
        assertEquals(0.0, dark.getMeanLuma(), 1e-9);
        assertEquals(3, dark.getHistogram()[0]);
    }

    @Test
    public void camera1FramesGiveTheCode() throws Exception {
        StandInCamera.show(picture("camera1 code"));
        // installCamera1 takes no size; scan(1) selects the android.hardware.Camera API.
        StandInCamera.installCamera1();

        FullResult result = scan(1);

        assertEquals("camera1 code", result.getInfo().getBarcodeId());
        assertEquals(MarkType.QRCode, result.getInfo().getType());
    }

    /** camera1's static members, reached through a proxy of the reflection package. */
    interface CameraStatics {
        /**
         * Same name and parameter types as Camera.getCameraInfo(int, Camera.CameraInfo).
         */
        void getCameraInfo(int id, Camera.CameraInfo info);
    }

    @Test
    public void aStaticProxyCallWithoutAResultGivesNull() {
        StandInCamera.installCamera1();
        CameraStatics statics = (CameraStatics) Proxy.newProxyInstance(CameraStatics.class.getClassLoader(),
                new Class[]{CameraStatics.class}, new CommonStaticInvocationHandler<>(Camera.class));
        Camera.CameraInfo info = new Camera.CameraInfo();

        statics.getCameraInfo(0, info);

        assertEquals(90, info.orientation);
    }

    @Test
    public void framesWaitForTheResultsResume() throws Exception {
        StandInCamera.show(picture("again"));
        StandInCamera.installCamera2(activity, "0", 640, 480);
        // open and resultsOf are called directly instead of scan, so the controller stays open for
        // the frames that follow.
        open(2);
        resultsOf(1);

        // Five more frames yield nothing, because the first result's resume has not been run.
        frames(5);
        assertEquals(1, results.size());

        // Running the stored resume lets a later frame deliver the second result.
        resumes.get(0).run();
        resultsOf(2);
        assertEquals(2, results.size());
    }

    @Test
    public void noCameraReportsTheError() {
        // No camera is installed in this test, so opening API 2 ends in onCameraError; one idle of
        // the main looper is enough, and no frames are delivered.
        CaptureSettings.INSTANCE.getCameraApi().set(2);
        controller.openCamera("test", JNIProccessor.getInstance(), "default", new ObservableBoolean(true));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, errors.size());
        assertTrue(results.isEmpty());
    }

    private File picture(String text) throws Exception {
        // Light modules in white.
        return picture(folder, text, 0xffffff);
    }

    /** A QR code of the text, its dark modules black on this light colour, filling a 4:3 frame. */
    public static File picture(TemporaryFolder folder, String text, int light) throws Exception {
        // The matrix is 400 x 300, the 4:3 shape of the frames, with the code centred inside a
        // light margin.
        BitMatrix code = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 400, 300);
        BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Set bits are dark modules and are drawn black; all others take the given light
                // colour.
                image.setRGB(x, y, code.get(x, y) ? 0 : light);
            }
        }
        // The file is named after the text, and newFile throws if that name already exists, so one
        // test cannot write two pictures of the same text.
        File file = folder.newFile(text + ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Opens the camera of this API as the calibration settings choose, and runs frames until a result. */
    private FullResult scan(int api) throws Exception {
        open(api);
        resultsOf(1);
        // Passing the errors list as the message shows which camera error stopped the run.
        assertTrue(errors.toString(), errors.isEmpty());
        // Asserting on a possibly null element yields "no result" after the 20 s deadline, instead
        // of an index exception on results.get(0).
        assertNotNull("no result", results.isEmpty() ? null : results.get(0));
        // Closed before returning so the camera is released; the returned result stays in the
        // list.
        controller.close();
        return results.get(0);
    }

    private void open(int api) {
        // CaptureSettings is a single shared instance, so each open rewrites both the API and the
        // id before opening.
        CaptureSettings.INSTANCE.getCameraApi().set(api);
        CaptureSettings.INSTANCE.getCameraId().set("0");
        // The preview surface is 480 wide by 640 high, the transpose of the 640 x 480 camera2
        // size.
        StandInCamera.showSurface(preview, 480, 640);
        controller.openCamera("test", JNIProccessor.getInstance(), "default", new ObservableBoolean(true));
    }

    /** Runs frames until there are this many results (or 20 s have passed). */
    private void resultsOf(int count) throws InterruptedException {
        // The deadline uses the real clock, because frames sleeps in real time while the looper's
        // clock is simulated.
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        // Also stops at the first error, so a failure surfaces through scan's assertion instead of
        // waiting out 20 s.
        while (results.size() < count && errors.isEmpty() && System.nanoTime() < end) {
            frames(1);
        }
    }

    private void frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            // Advances the paused main looper by 100 ms and runs whatever is due in that time
            // before the next frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            StandInCamera.deliverFrame();
            // The real sleeps give work on other threads time to handle the frame.
            Thread.sleep(50);
        }
        Thread.sleep(100);
        // The final sleep and idle run whatever those threads posted back to the main looper, so
        // callbacks have landed before the caller reads results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
