/*
 * Part of the stand-in for the native library gallifrey_shared (stubs/native/gallifrey_shared.c):
 * the C code hands it a frame's luminance plane, and it reads a barcode or QR code there with ZXing.
 */
package stub;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

public final class FrameDecoder {
    private FrameDecoder() {
    }

    /** The code read in a width x height plane of one byte per pixel, or null when there is none. */
    public static Result decode(byte[] luma, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luma, width, height, 0, 0, width, height, false);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        } catch (NotFoundException e) {
            return null;
        }
    }
}
