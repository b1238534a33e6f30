package standin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the phone's camera (a device), for tests under Robolectric. It adds a back camera to
 * Robolectric's camera shadows (camera2's ShadowCameraManager, camera1's ShadowCamera), and is the
 * camera's sensor: each deliverFrame turns the picture file given to show into one frame, the way
 * the camera would give it, to every open camera's consumers: NV21 bytes in the buffer the camera1
 * preview callback queued, and YUV_420_888 planes of an Image in each camera2 ImageReader the
 * repeating request streams to. The app's own camera code opens the camera and takes the frames.
 * It also stands in for the display, which gives a TextureView its surface (showSurface).
 * The three nested shadows must be in the test's @Config(shadows = ...): SHADOWS lists them.
 */
public final class StandInCamera {
    public static final Class<?>[] SHADOWS = {LegacyCamera.class, CaptureSession.class, SensorImage.class};

    private static BufferedImage picture;
    private static Camera legacyCamera;
    private static CaptureRequest repeating;
    private static final Map<ImageReader, ArrayDeque<Image.Plane[]>> queued = new WeakHashMap<>();
    private static final Map<Object, Image.Plane[]> planesOfImage = new WeakHashMap<>();

    private StandInCamera() {
    }

    /** The picture every frame shows from now on, read from an image file; an open camera shows it too. */
    public static void show(File imageFile) throws IOException {
        picture = ImageIO.read(imageFile);
    }

    /** Cameras are installed before the app opens one: none of them is open yet. */
    private static void closeAll() {
        legacyCamera = null;
        repeating = null;
    }

    /** A back camera2 camera with this id, streaming YUV and JPEG at width x height (landscape). */
    public static void installCamera2(Context context, String id, int width, int height) {
        closeAll();
        Size size = new Size(width, height);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[]{4.0f});
        shadow.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, 10f);
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, width, height));
        shadow.set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, size);
        shadow.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new SizeF(6.4f, 4.8f));
        shadow.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES,
                new int[]{CameraMetadata.CONTROL_AF_MODE_AUTO, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE});
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(size)
                .addOutputSize(ImageFormat.YUV_420_888, size)
                .addOutputSize(0x21 /* HAL_PIXEL_FORMAT_BLOB, JPEG */, size)
                .build());
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        ShadowCameraManager cameras = Shadow.extract(manager);
        cameras.addCamera(id, characteristics);
    }

    /** A back camera1 camera, number 0. */
    public static void installCamera1() {
        closeAll();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** The display gives the TextureView inside this view its surface, width x height. */
    public static void showSurface(View view, int width, int height) {
        TextureView texture = find(view);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), width, height);
    }

    private static TextureView find(View view) {
        if (view instanceof TextureView) {
            return (TextureView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextureView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The request the camera2 session streams with, as the app last set it. */
    public static CaptureRequest streamingRequest() {
        return repeating;
    }

    /** One frame of the picture to every open camera that streams; false when none does yet. */
    public static boolean deliverFrame() {
        boolean delivered = false;
        Camera camera = legacyCamera;
        if (camera != null) {
            ShadowCamera shadow = Shadow.extract(camera);
            List<byte[]> buffers = shadow.getAddedCallbackBuffers();
            if (shadow.isPreviewing() && !buffers.isEmpty()) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                byte[] buffer = buffers.get(buffers.size() - 1);
                byte[][] yuv = yuv(size.width, size.height);
                System.arraycopy(yuv[0], 0, buffer, 0, yuv[0].length);
                for (int i = 0; i < yuv[1].length; i++) {
                    buffer[yuv[0].length + 2 * i] = yuv[2][i];
                    buffer[yuv[0].length + 2 * i + 1] = yuv[1][i];
                }
                shadow.invokePreviewCallback(buffer);
                delivered = true;
            }
        }
        CaptureRequest request = repeating;
        if (request != null) {
            for (Surface surface : (Collection<Surface>) request.getTargets()) {
                ImageReader reader = readerOf(surface);
                if (reader != null && reader.getImageFormat() == ImageFormat.YUV_420_888) {
                    synchronized (queued) {
                        queued.computeIfAbsent(reader, r -> new ArrayDeque<>()).add(planes(reader.getWidth(), reader.getHeight()));
                    }
                    Canvas canvas = surface.lockCanvas(null);
                    surface.unlockCanvasAndPost(canvas);
                    delivered = true;
                }
            }
        }
        return delivered;
    }

    private static ImageReader readerOf(Surface surface) {
        if (!surface.getClass().getName().endsWith("ShadowImageReader$FakeSurface")) {
            return null;
        }
        ShadowImageReader shadow = ReflectionHelpers.getField(surface, "this$0");
        return ReflectionHelpers.getField(shadow, "imageReader");
    }

    /** The picture, fitted into width x height on white, as Y, U and V planes (4:2:0). */
    private static byte[][] yuv(int width, int height) {
        byte[] y = new byte[width * height];
        byte[] u = new byte[width * height / 4];
        byte[] v = new byte[width * height / 4];
        double scale = Math.min(width / (double) picture.getWidth(), height / (double) picture.getHeight());
        int left = (int) ((width - picture.getWidth() * scale) / 2);
        int top = (int) ((height - picture.getHeight() * scale) / 2);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int px = (int) ((col - left) / scale);
                int py = (int) ((row - top) / scale);
                boolean inside = col >= left && row >= top && px < picture.getWidth() && py < picture.getHeight();
                int rgb = inside ? picture.getRGB(px, py) : 0xffffff;
                int r = (rgb >> 16) & 0xff;
                int g = (rgb >> 8) & 0xff;
                int b = rgb & 0xff;
                y[row * width + col] = (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
                if (row % 2 == 0 && col % 2 == 0) {
                    int i = (row / 2) * (width / 2) + col / 2;
                    u[i] = (byte) Math.round(128 - 0.169 * r - 0.331 * g + 0.5 * b);
                    v[i] = (byte) Math.round(128 + 0.5 * r - 0.419 * g - 0.081 * b);
                }
            }
        }
        return new byte[][]{y, u, v};
    }

    private static Image.Plane[] planes(int width, int height) {
        byte[][] yuv = yuv(width, height);
        return new Image.Plane[]{new Plane(yuv[0], width), new Plane(yuv[1], width / 2), new Plane(yuv[2], width / 2)};
    }

    private static final class Plane extends Image.Plane {
        private final ByteBuffer buffer;
        private final int rowStride;

        Plane(byte[] data, int rowStride) {
            this.buffer = ByteBuffer.allocateDirect(data.length);
            this.buffer.put(data).rewind();
            this.rowStride = rowStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return 1;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }

    /** camera1: records the camera the app opens and gives it the parameters a real one reports. */
    @Implements(Camera.class)
    public static class LegacyCamera extends ShadowCamera {
        private boolean configured;

        /** The first back camera, or null without one, as on a device. */
        @Implementation
        protected static Camera open() {
            return getNumberOfCameras() > 0 ? open(0) : null;
        }

        /** A camera that isn't installed can't be connected to, as on a device. */
        @Implementation
        protected static Camera open(int cameraId) {
            if (cameraId >= getNumberOfCameras()) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            legacyCamera = ShadowCamera.open(cameraId);
            return legacyCamera;
        }

        /** The HAL1 open of older devices opens the same camera. */
        @Implementation
        protected static Camera openLegacy(int cameraId, int halVersion) {
            return open(cameraId);
        }

        @Implementation
        protected Camera.Parameters getParameters() {
            Camera.Parameters parameters = super.getParameters();
            if (!configured) {
                configured = true;
                ShadowCamera.ShadowParameters shadow = Shadow.extract(parameters);
                shadow.setSupportedFocusModes("auto", "continuous-picture");
                shadow.setSupportedFlashModes("off", "on", "torch");
                shadow.setMaxNumFocusAreas(1);
                shadow.setMaxNumMeteringAreas(1);
            }
            return parameters;
        }
    }

    /** camera2: records the session's repeating request, whose targets the frames go to. */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class CaptureSession extends ShadowCameraCaptureSessionImpl {
        @Implementation
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback,
                Handler handler) throws CameraAccessException {
            repeating = request;
            return super.setRepeatingRequest(request, callback, handler);
        }
    }

    /** camera2: an ImageReader's image holds the planes of the frame queued for its reader. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class SensorImage extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        private Image image;

        @Implementation
        protected Image.Plane[] getPlanes() {
            synchronized (queued) {
                Image.Plane[] planes = planesOfImage.get(image);
                if (planes == null) {
                    ImageReader reader = ReflectionHelpers.getField(image, "this$0");
                    ArrayDeque<Image.Plane[]> frames = queued.get(reader);
                    planes = frames != null && !frames.isEmpty() ? frames.poll() : planes(reader.getWidth(), reader.getHeight());
                    planesOfImage.put(image, planes);
                }
                return planes.clone();
            }
        }
    }
}
