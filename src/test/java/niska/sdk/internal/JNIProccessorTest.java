/*
 * Runs JNIProccessor's native processing on synthetic luminance frames. frame draws a ZXing matrix
 * black on white into a direct buffer and wraps it in a dynamic-proxy ImageHolder that answers
 * only the size, stride, orientation and buffer getters. One test processes an EAN-13 frame and
 * checks the decoded text, the type, the mark status, the flags and the first guidance callback.
 * The other processes a blank frame and expects no barcode and the Unknown type.
 */
package niska.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** The processor through its native library (the stand-in in stubs/native), on camera-like frames. */
@RunWith(RobolectricTestRunner.class)
public class JNIProccessorTest {
    @Test
    public void frameWithBarcodeGivesItsText() throws Exception {
        BitMatrix code = new MultiFormatWriter().encode("4006381333931", BarcodeFormat.EAN_13, 400, 200);
        List<JNIProccessor.ReferenceResult> guidance = new ArrayList<>();
        JNIProccessor.Callback callback = guidance::add;
        JNIProccessor processor = JNIProccessor.initialize();
        // callbackRef holds the callback only weakly; the local variable is what keeps the lambda,
        // and with it the guidance list, reachable during processing.
        processor.callbackRef = new WeakReference<>(callback);

        // The frame is 640 x 480 with the 400 x 200 barcode matrix centred in it.
        JNIProccessor.ProcessorOutput output = processor._1(frame(code, 640, 480), true, false);

        assertEquals("4006381333931", output.barcodeID);
        assertEquals("EAN_13", output.barcodeType);
        assertEquals("Barcode", output.type);
        assertEquals("NotSyteTix", output.markStatus);
        assertTrue(output.calibrated && output.supported);
        assertEquals("CAPTURE_IMAGE", guidance.get(0).type);
    }

    @Test
    public void blankFrameGivesNoMark() {
        JNIProccessor.ProcessorOutput output = JNIProccessor.initialize()._1(frame(null, 640, 480), true, false);

        assertNull(output.barcodeID);
        assertEquals("Unknown", output.type);
        assertTrue(output.calibrated && output.supported);
    }

    /** A camera frame's luminance plane, white, with the code drawn in its middle. */
    static ImageHolder frame(BitMatrix code, int width, int height) {
        ByteBuffer luma = ByteBuffer.allocateDirect(width * height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The offsets centre the code: for a 640 x 480 frame and a 400 x 200 code, pixel
                // (120, 140) maps to code cell (0, 0). With no code, -1 puts every pixel outside,
                // so the frame stays white.
                int cx = code == null ? -1 : x - (width - code.getWidth()) / 2;
                int cy = code == null ? -1 : y - (height - code.getHeight()) / 2;
                // When code is null, cx >= 0 already fails, so code.getWidth() is never called on
                // null.
                boolean black = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
                luma.put((byte) (black ? 0 : 255));
            }
        }
        return (ImageHolder) Proxy.newProxyInstance(ImageHolder.class.getClassLoader(), new Class<?>[]{ImageHolder.class},
                (proxy, method, args) -> {
                    // Width doubles as the row stride, so rows are packed with no padding; any
                    // other method the processor calls throws, naming that method.
                    switch (method.getName()) {
                        case "getWidth": case "getBufferStride": return width;
                        case "getHeight": return height;
                        case "getYPixelStride": return 1;
                        case "orientation": return 0;
                        case "getBuffer": return luma;
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                });
    }
}
