package niska.sdk.internal;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.camera2.DngCreator;
import android.media.Image;

import java.nio.ByteBuffer;

/**
 * Images delivered by a capture, whether JPEG, raw or planar YUV, exposed through one accessor
 * set.
 */
public interface ImageHolder {
    void close();

    Bitmap getBitmap();

    int getBlackLevel();

    int getBufferStride();

    int getCaptureDuration();

    int getDecodeDuration();

    DngCreator getDngCreator();

    ByteBuffer getBuffer();

    Image getDngImage();

    double getFocus();

    int getHeight();

    Image getImage();

    Rect getJpegDecodeRegion();

    int getRawType();

    IntSize getSize();

    byte[] getSrc();

    Image getSrcImage();

    int getUPixelStride();

    int getUbufferStride();

    ByteBuffer getUVBuffer();

    ByteBuffer getVBuffer();

    int getVPixelStride();

    int getVbufferStride();

    int getWhiteLevel();

    int getWidth();

    int getYPixelStride();

    boolean hasBitmap();

    boolean hasJPEG();

    boolean isDistanceValid();

    boolean isRaw();

    int orientation();

    void sync();

    /**
     * Fallbacks for accessors whose data an implementation may not have: 0, null or false stand
     * for an absent value.
     */
    abstract class ImageHolderDefaults {
        public static int getBlackLevel2(ImageHolder holder) {
            return 0;
        }

        public static int getWhiteLevel2(ImageHolder holder) {
            return 0;
        }

        public static int getRawType2(ImageHolder holder) {
            return 0;
        }

        public static DngCreator getDngCreator2(ImageHolder holder) {
            return null;
        }

        public static Image getDngImage2(ImageHolder holder) {
            return null;
        }

        public static double getFocus2(ImageHolder holder) {
            return 0.0d;
        }

        /**
         * Width and height come from getSize, so an implementation relying on these defaults must
         * return a non-null size.
         */
        public static int getWidth2(ImageHolder holder) {
            return holder.getSize().getWidth();
        }

        public static Image getImage2(ImageHolder holder) {
            return null;
        }

        public static int getBufferStride2(ImageHolder holder) {
            return 0;
        }

        /**
         * A null source means no encoded bytes are held; hasJPEG2 likewise reports false.
         */
        public static byte[] getSrc2(ImageHolder holder) {
            return null;
        }

        public static Image getSrcImage2(ImageHolder holder) {
            return null;
        }

        public static int getCaptureDuration2(ImageHolder holder) {
            return 0;
        }

        public static int getDecodeDuration2(ImageHolder holder) {
            return 0;
        }

        public static int getUPixelStride2(ImageHolder holder) {
            return 0;
        }

        public static int getVPixelStride2(ImageHolder holder) {
            return 0;
        }

        public static int getYPixelStride2(ImageHolder holder) {
            return 0;
        }

        public static int getHeight2(ImageHolder holder) {
            return holder.getSize().getHeight();
        }

        public static int getUbufferStride2(ImageHolder holder) {
            return 0;
        }

        public static boolean hasJPEG2(ImageHolder holder) {
            return false;
        }

        /**
         * Does nothing, for holders with nothing to wait on.
         */
        public static void sync2(ImageHolder holder) {
        }
    }
}
