/*
 * Describes a captured image. Implementers must supply the bitmap, the buffers from getBuffer,
 * getUVBuffer and getVBuffer, the JPEG decode region, the size, the orientation, the
 * distance-validity flag and close. Every other accessor has a default: most forward to the static
 * methods of the nested ImageHolderDefaults, which return zero, null or false, except width and
 * height, which read getSize(). getVbufferStride and isRaw return their constants directly instead
 * of forwarding.
 */
package niska.sdk.internal;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.camera2.DngCreator;
import android.media.Image;

import java.nio.ByteBuffer;

public interface ImageHolder {
    void close();

    Bitmap getBitmap();

    default int getBlackLevel() {
        return ImageHolderDefaults.getBlackLevel2(this);
    }

    default int getBufferStride() {
        return ImageHolderDefaults.getBufferStride2(this);
    }

    default int getCaptureDuration() {
        return ImageHolderDefaults.getCaptureDuration2(this);
    }

    default int getDecodeDuration() {
        return ImageHolderDefaults.getDecodeDuration2(this);
    }

    default DngCreator getDngCreator() {
        return ImageHolderDefaults.getDngCreator2(this);
    }

    ByteBuffer getBuffer();

    default Image getDngImage() {
        return ImageHolderDefaults.getDngImage2(this);
    }

    default double getFocus() {
        return ImageHolderDefaults.getFocus2(this);
    }

    /**
     * Comes from getSize(), so an implementation whose getSize returns null makes this method and
     * getWidth throw NullPointerException.
     */
    default int getHeight() {
        return ImageHolderDefaults.getHeight2(this);
    }

    default Image getImage() {
        return ImageHolderDefaults.getImage2(this);
    }

    Rect getJpegDecodeRegion();

    default int getRawType() {
        return ImageHolderDefaults.getRawType2(this);
    }

    IntSize getSize();

    default byte[] getSrc() {
        return ImageHolderDefaults.getSrc2(this);
    }

    default Image getSrcImage() {
        return ImageHolderDefaults.getSrcImage2(this);
    }

    default int getUPixelStride() {
        return ImageHolderDefaults.getUPixelStride2(this);
    }

    default int getUbufferStride() {
        return ImageHolderDefaults.getUbufferStride2(this);
    }

    ByteBuffer getUVBuffer();

    ByteBuffer getVBuffer();

    default int getVPixelStride() {
        return ImageHolderDefaults.getVPixelStride2(this);
    }

    /**
     * Unlike the other stride accessors it returns 0 itself, so a change in ImageHolderDefaults
     * does not affect it.
     */
    default int getVbufferStride() {
        return 0;
    }

    default int getWhiteLevel() {
        return ImageHolderDefaults.getWhiteLevel2(this);
    }

    default int getWidth() {
        return ImageHolderDefaults.getWidth2(this);
    }

    default int getYPixelStride() {
        return ImageHolderDefaults.getYPixelStride2(this);
    }

    boolean hasBitmap();

    default boolean hasJPEG() {
        return ImageHolderDefaults.hasJPEG2(this);
    }

    boolean isDistanceValid();

    /**
     * A holder that carries raw data must override this. The related getRawType, getBlackLevel,
     * getWhiteLevel and getDngCreator also default to 0 or null.
     */
    default boolean isRaw() {
        return false;
    }

    int orientation();

    /**
     * Does nothing by default, so any caller can invoke it on any holder.
     */
    default void sync() {
        ImageHolderDefaults.sync2(this);
    }

    /**
     * Each helper takes the holder as an explicit argument so the interface defaults can pass this
     * in.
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
         * Goes through the holder's own getSize, so overriding getSize changes both width and
         * height.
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

        /**
         * Returns false for every holder, so hasJPEG is false unless an implementation overrides
         * it.
         */
        public static boolean hasJPEG2(ImageHolder holder) {
            return false;
        }

        public static void sync2(ImageHolder holder) {
        }
    }
}
