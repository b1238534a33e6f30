/*
 * Holds the single shared processor, its settings, the static live-data values that report scan
 * state, and a per-scan output record. The first getInstance call loads a holder class, which
 * calls initialize(null, defaultConfig). That call blocks until a background thread has wiped the
 * "Gallifrey" asset tree from app storage and copied it in again; it then builds the processor,
 * stops it, marks it initialized and starts it. Later configure calls swap in a new
 * ProcessorConfig, then reset and start again. Each ProcessorOutput makes a 40-character id; that
 * id names its image files, keys its lookups and, with type and markID, its one-hour lock entries.
 */
package niska.sdk.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.SettableFuture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import calibration.CalibrationControl;
import app.sytetix.config.SdkContext;
import app.sytetix.config.SdkContextRegistry;
import app.lordevio.ScanFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import p.niska.sdk.PytorchClassifier;

public class JNIProccessor extends JNIProccessorImpl {

    /**
     * Weak, so holding the listener here does not keep it alive. callReferenceSquareDetected casts
     * whatever this holds to Callback. Once the referent is collected, dispatch is skipped.
     */
    public WeakReference callbackRef;
    /**
     * Set only on first creation, after stop and before start.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    @Keep
    public long handle = 0;
    @Keep
    public ProcessorConfig mConfig;

    private static final String TAG = JNIProccessor.class.getSimpleName();

    /**
     * One observer instance shared by the whole process and handed out by getParameterObserver.
     */
    private static final CameraParameterObserver parameterObserver = new CameraParameterObserver();

    /**
     * getIsRejectMode unboxes this value. It stays non-null only while nothing posts null; a null
     * would throw on unboxing.
     */
    public static final MutableLiveData<Boolean> rejectMode = new MutableLiveData(false);
    /**
     * Read through getIsPreviewMode, which unboxes it the same way as rejectMode.
     */
    public static final MutableLiveData<Boolean> previewMode = new MutableLiveData(false);
    public static final MutableLiveData<String> mode = new MutableLiveData("auto");
    public static final MutableLiveData<String> lastResult = new MutableLiveData(null);
    public static final MutableLiveData<ProcessorOutput> lastError = new MutableLiveData(null);
    public static final MutableLiveData<String> lastValue = new MutableLiveData("");
    public static final MutableLiveData<String> lastMessage = new MutableLiveData("");

    public static final MutableLiveData<Boolean> suspendedState = new MutableLiveData<>(false);
    public static final MutableLiveData<byte[]> lastSnapshot = new MutableLiveData<>(null);


    /**
     * Invoked only through callReferenceSquareDetected, and only while callbackRef still holds a
     * listener.
     */
    public interface Callback {
        void onReferenceSquareDetected(JNIProccessor.ReferenceResult s) throws CloneNotSupportedException;
    }

    public static class ReferenceResultType {
        static final String HOLD_STEADY = "HOLD_STEADY";
        static final String MOVE_FARTHER = "MOVE_FARTHER";
        static final String MOVE_CLOSER = "MOVE_CLOSER";
        static final String AVOID_GLARE = "AVOID_GLARE";
        static final String CAPTURE_IMAGE = "CAPTURE_IMAGE";
        static final String PAN_RIGHT = "PAN_RIGHT";
        static final String PAN_LEFT = "PAN_LEFT";
        static final String TILT_UP = "TILT_UP";
        static final String TILT_DOWN = "TILT_DOWN";
        static final String DOWNLOADING = "DOWNLOADING";
        static final String RETRY = "RETRY";
        static final String NOTHING = "NOTHING";
    }

    public static class ReferenceResult {
        public String type;
        public int squareIndex;
        public float[] points;
        public String referenceResult;
        public int restored_capture_mark_size;

        public boolean capture;
    }

    public static class RejectDisplayMode
    {
        static final String TOO_DARK = "TOO_DARK";
        static final String TOO_BLUR = "TOO_BLUR";
    }

    public static class ActiveStatus
    {
        String dimension;
        int status;
    }

    /**
     * A plain mutable holder. The default built by JNIProccessorInstanceHolder sets only zoom to
     * 1; every other field keeps the Java default of 0, false or null. initialize forces whole to
     * false on first creation.
     */
    public static class ProcessorConfig {
        public float zoom;

        public boolean screen_detector_mode;
        public boolean save_high_quality_preview_image;
        public boolean save_superqr_preview_image;
        public boolean use_tflite;
        public boolean infoOnly;
        public boolean supported;

        public boolean skip_detection;
        public boolean whole;
        public boolean relax_mark_ratio;
        public boolean relax_max_ratio;

        public boolean restrict_minimal_distance;

        public boolean debug;
        public boolean saveImages;

        public boolean skip_barcode;
        public boolean abnormal_capture;
        public boolean try_remote_auth;

        public int estimatedOptimalPixel;
        public int calculatedOptimalPixel;
        public int screen_detector_ratio;

        public int previewWidth, previewHeight, captureWidth, captureHeight, captureScale;

        public double centerRatio, centerRatioY;

        public boolean relax_mark_ratio_color;

        public String vender;
        public String mark_status;
        public String s3_region;
        public boolean s3_is_china;
        public boolean disableSD;
        public String s3_suffix;

        public String hardcode_device_name;
        public double hardcode_min_pixel_ratio;
        public double hardcode_max_pixel_ratio;
        public int hardcode_optimal_pixel;
        public int hardcode_optimal_preview_pixel;

        public String remote_host;

        public String deviceName;
    }

    /**
     * Private, so the only instance comes from initialize(null, config), which runs once from the
     * instance holder.
     */
    private JNIProccessor(ProcessorConfig config) {
        mConfig = config;
    }

    public String candidate;
    /**
     * The field is assigned before observers are told, so an observer reading candidate sees the
     * new value.
     */
    public void setCandidate(String candidate) {
        this.candidate = candidate;
        setChanged();
        notifyObservers();
    }

    /**
     * reset runs only when the value actually changes.
     */
    public void setCenterRatio(float centerRatio) {
        // The float is widened to double for both the compare and the store. Calling again with
        // the same float therefore compares equal and skips reset; for example, 0.5f twice resets
        // only once.
        if (mConfig.centerRatio != centerRatio) {
            mConfig.centerRatio = centerRatio;
            reset();
        }
    }

    /**
     * Initialization-on-demand holder. The copy thread starts the first time copyAsset is touched,
     * through copyAssetFuture or syncCopyAsset, and the JVM's class-initialization lock ensures it
     * starts only once.
     */
    private static class LazyCopyHolder {
        static final Future<Object> copyAsset =
                asyncCopyAsset();

        /**
         * The task runs on its own new thread. copyAllAsset catches every exception, so get() on
         * this future returns null once the copy ends, even if the copy failed.
         */
        static Future<Object> asyncCopyAsset() {
            FutureTask task = new FutureTask<Object>(new Callable() {
                @Override
                public Object call()  {
                    copyAllAsset();
                    return null;
                }
            });
            new Thread(task).start();
            return task;
        }

        /**
         * Deleting first means files that are no longer in the assets do not survive in storage.
         * On failure, the message dialog appears only when the held context is an Activity, posted
         * to its UI thread; otherwise the error passes silently.
         */
        static void copyAllAsset() {
            try {
                deleteAsset("Gallifrey");
                copyAssets("Gallifrey");
            } catch (final Exception e) {

                final Context context = AppContextHolder.instance.getContext();
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog dialog = new AlertDialog.Builder(context).setMessage("Cant write file with this application, probably not enough free storage, please delete some files and try again").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();

                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });
                        }
                    });
                }
            }
        }

        /**
         * Recurses only into an entry named "templates"; every other entry is opened as a file.
         * For example, rootPath "Gallifrey" with entry "templates" recurses on
         * "Gallifrey/templates" and writes under filesDir/Gallifrey/templates. An empty rootPath
         * copies asset-root entries straight into filesDir.
         */
        static void copyAssets(String rootPath) throws IOException {
            Context context = AppContextHolder.instance.getContext();
            File filesDir = context.getFilesDir();
            AssetManager assetManager = context.getAssets();
            String[] files = null;
            try {
                files = assetManager.list(rootPath);
            } catch (IOException e) {
                Log.e(TAG, "Failed to get asset file list.", e);
            }
            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                File file = null;

                if (rootPath.equals("")) {
                    in = assetManager.open(filename);
                } else {
                    if (filename.equals("templates")) {
                        copyAssets(rootPath + File.separator + "templates");
                        continue;
                    } else {
                        in = assetManager.open(rootPath + File.separator + filename);
                    }
                }

                if (!rootPath.equals("")) {
                    // mkdir creates only the last level of the path, so the parent directory must
                    // already exist.
                    File dir = new File(filesDir.getAbsolutePath() + File.separator + rootPath);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }

                }

                // an existing cache database is kept rather than overwritten
                if ("cache.db".equals(filename)) {
                    file = new File(getCacheFolder() + File.separator + filename);
                    if (file.exists()) {
                        // The input stream was already opened above, so it is closed here before
                        // skipping.
                        in.close();
                        continue;
                    }
                } else if (!rootPath.equals("")) {
                    file = new File(filesDir.getAbsolutePath() + File.separator + rootPath + File.separator + filename);
                } else {
                    file = new File(filesDir.getAbsolutePath() + File.separator + filename);
                }
                // Copies in 1 KB chunks. After a normal close, in and out are set to null so the
                // finally block does not close them a second time; on an exception, finally closes
                // whichever stream is still open.
                try {
                    if (!file.exists()) {
                        // FileOutputStream would create the file anyway. Creating it here only
                        // matters for a file that does not exist yet.
                        file.createNewFile();
                    }
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    in.close();
                    in = null;
                    out.flush();
                    out.close();
                    out = null;
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                }
            }
        }


        static void deleteAsset(String rootPath) {
            File filesDir = AppContextHolder.instance.getContext().getFilesDir();
            File dir = new File(filesDir.getAbsolutePath() + File.separator + rootPath);
            deleteFolder(dir);
        }

        /**
         * Depth-first, so children are removed before their directory; File.delete fails on a
         * directory that is not empty. A path that does not exist is not a directory, and deleting
         * it just returns false.
         */
        static void deleteFolder(File file) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File file1 : files) {
                    deleteFolder(file1);
                }
                file.delete();
            } else {
                file.delete();
            }
        }

        /**
         * Returns the cache directory's Gallifrey folder, with a trailing "/", creating the folder
         * if needed. It is the same path as the instance getCacheFolder.
         */
        public static String getCacheFolder() {
            String cachePath = AppContextHolder.instance.getContext().getCacheDir().getAbsolutePath() + "/Gallifrey/";
            File dir = new File(cachePath);
            if (!dir.exists()) {
                dir.mkdir();
            }
            return cachePath;

        }
    }

    /**
     * The first call loads LazyCopyHolder and so starts the copy. Callers can block on get() until
     * the copy ends.
     */
    public static Future copyAssetFuture() {
        return LazyCopyHolder.copyAsset;
    }

    public static CameraParameterObserver getParameterObserver() { return parameterObserver; }

    /**
     * The same filesDir/Gallifrey/ directory that copyAllAsset fills. The path ends with "/" so
     * callers can append a file name.
     */
    @Keep
    public static String getAppFolder() {
        String AppFolder =
                AppContextHolder.instance.getContext().getFilesDir().getAbsolutePath()
                + "/Gallifrey/";
        return AppFolder;
    }

    @Keep
    public static boolean getIsPreviewMode() {
        return previewMode.getValue();
    }

    @Keep
    public static boolean getIsRejectMode() {
        return rejectMode.getValue();
    }

    /**
     * The holder idiom makes creation lazy and thread-safe. The first caller blocks while
     * initialize(null, ...) waits for the asset copy.
     */
    public static JNIProccessor getInstance() {
        return JNIProccessorInstanceHolder.mInstance;
    }

    /**
     * Creates the shared processor on first use, as getInstance does.
     */
    public static JNIProccessor initialize() {
        return getInstance();
    }

    /**
     * On the very first call, getInstance first builds the processor with the default config and
     * starts it. This method then resets it with the given config and starts it again.
     */
    public static JNIProccessor configure(ProcessorConfig config) {
        return initialize(getInstance(), config);
    }

    /**
     * A null processor means first creation: wait for the asset copy, build the processor, stop,
     * then mark it initialized. A non-null one only swaps in the new config and calls reset.
     * Both paths end in start.
     */
    public static JNIProccessor initialize(JNIProccessor processor, ProcessorConfig config) {
        if (processor == null) {
            // Applies only on first creation; configure's later configs keep their own value of
            // whole.
            config.whole = false;
            try {
                // Blocks until the asset copy ends. A failed or interrupted wait is only printed,
                // and creation continues.
                copyAssetFuture().get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            processor = new JNIProccessor(config);
            // Stop runs before the initialized flag is set, matching the flag's documented order.
            processor.stop();
            processor.initialized.set(true);
        } else {
            processor.mConfig = config;
            processor.reset();
        }

        processor.start();
        return processor;
    }

    private boolean superClear;

    /**
     * The camera that the calibration settings choose: CaptureSettings holds its API level (its
     * cameraApi field) and its id (its cameraId field), which CameraController2 opens.
     */
    public void selectCamera(String cameraId) {
        CaptureSettings.INSTANCE.getCameraId().set(cameraId);
    }

    public void useCamera2Api(boolean camera2) {
        // true stores API level 2, false stores 1.
        CaptureSettings.INSTANCE.getCameraApi().set(camera2 ? 2 : 1);
    }

    public void enableSuperClear(boolean enable) {
        superClear = enable;
    }

    /** The camera tabs show where the vendor lets the user calibrate the camera. */
    public boolean isCameraSelectorEnabled() {
        // Returns false when no vendor name is set or the name is not registered; otherwise the
        // registered context's self-calibration flag decides.
        String vendorName = ScanFragment.Companion.getVendorName();
        SdkContext context = vendorName == null ? null : SdkContextRegistry.INSTANCE.getByName(vendorName);
        return context != null && context.isAllowSelfCalibration();
    }

    /**
     * Returns the calculated value, not estimatedOptimalPixel.
     */
    public int getOptimalPixel() {
        return mConfig.calculatedOptimalPixel;
    }

    /**
     * The millisecond clock followed by the first 3 hex characters of a random UUID, for example
     * 1700000000000 plus "a3f" gives "1700000000000a3f". The random part separates two names made
     * within the same millisecond.
     */
    private String generateFileSuffix() {
        return System.currentTimeMillis() + UUID.randomUUID().toString().replace("-", "").substring(0, 3);
    }
    /**
     * Result is externalFilesDir/<prefix>_app_<deviceName>_<suffix>.jpeg. A device name of
     * "default" becomes "default_[DM-<brand>-<model>]". The method returns null only when the
     * prefix is null; the prefix starts as "".
     */
    public String getBackupFilePath() {
        String deviceName = this.mConfig.deviceName;
        if ("default".equals(deviceName)) {
            deviceName += "_[DM-" + Build.BRAND + "-" + Build.MODEL + "]";
        }

        String prefix = getBackupFilenamePrefix();
        if (prefix == null) {
            return null;
        }

        File dir = AppContextHolder.instance.getContext().getExternalFilesDir(null);
        String absolutePath = (new File(dir, prefix.concat("_app_").concat(deviceName).concat("_").concat(generateFileSuffix()).concat(".jpeg"))).getAbsolutePath();
        return absolutePath;
    }

    /**
     * One record per scan result. Its constructor fixes the id, the request time and the sdk_id at
     * creation.
     */
    public static class ProcessorOutput {
        public int result;
        public Boolean calibrated;
        public int sdk_id;
        public float isoExposureProduct;
        public String rejectDisplayMode;
        public long requestTime;
        public String backupFilename;
        public String backupFolderName;
        public String sizeType;
        public String hasReferenceImage;
        public String type;
        public String date;
        public String barcodeID;
        public String barcodeType;
        public String wovenType;
        public String markStatus;
        public String markID;
        public String displayMode;
        public String rejectReason;
        public String latitude;
        public String longtitude;
        public String referenceResult;
        public String cameraID;
        public String message;
        public String remoteInfo;
        public String subIB;
        public Boolean supported;
        public JNIProccessor underlyingProcessor;
        public boolean remote_auth;
        public boolean isScreen;
        public boolean capturePhoto;
        public boolean containOCR;
        public boolean ocrResult;
        public boolean problematic;
        public boolean markDetected;
        public boolean isHarder;
        public int squareIndex;
        public String ocrString;
        public JSONObject descriptions = new JSONObject();
        public Boolean inactive = false;

        public long decodeTime;

        public boolean noWatermark = false;
        public boolean edgeBlur = false;
        public double  edgeBlurValue = 0;
        public double  markSize = 0;
        public double  signal = 0;
        public double realProb = 0;
        public double fakeProb = 0;
        public double nss = -1;
        public double nss_threshold = -1;

        public byte[] src = null;
        public Rect srcRect = null;

        public String screenDetectorImagePath = null;

        public boolean isFNC1;
        public boolean s3_is_china;
        public boolean sameAsLastDetect;
        public String s3_region;
        public String s3_suffix;
        public boolean s3Uploaded = false;
		
        public boolean beta;

        public boolean suspicious = false;

        public boolean notAuthenticate;

        private final String UUID;

        /**
         * Captured once at construction. Every path from getFilePath is built under this
         * directory.
         */
        public File externalFileDir = AppContextHolder.instance.getContext().getExternalFilesDir(null);

        /**
         * Stays null until setHasThumbnail. Before that, both setThumbnail overloads do nothing,
         * and getThumbnail hits a null that its Throwable catch turns into a null return.
         */
        private SettableFuture<byte[]> thumbnailFuture;

        public void setHasThumbnail() {
            thumbnailFuture = SettableFuture.create();
        }

        /**
         * A settable future takes only its first value, so later calls leave the first thumbnail
         * in place.
         */
        public void setThumbnail(byte[] bytes) {
            if (thumbnailFuture != null) {
                try {
                    thumbnailFuture.set(bytes);
                } catch (Exception ex) {
                }
            }
        }

        /**
         * Blocks until a thumbnail or null is set. Any failure while waiting is printed, and the
         * method returns null.
         */
        public byte[]  getThumbnail() {
            try {
                return thumbnailFuture.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (Throwable th) {
                th.printStackTrace();
            }
            return null;
        }

        /**
         * Completes the future with null, so a caller blocked in getThumbnail wakes and gets null.
         */
        public void setThumbnail() {
            if (thumbnailFuture != null) {
                try {
                    thumbnailFuture.set(null);
                } catch (Exception ex) {
                }
            }
        }

        /**
         * The id is random hex padded out by the millisecond clock to 40 characters. With a
         * 13-digit clock, stringLength is 27, so 27 of the UUID's 32 hex characters plus 13 digits
         * make 40. requestTime is whole seconds since the epoch. date is that second formatted as
         * yyyy-MM-dd in UTC.
         */
        ProcessorOutput() {
            String millis = String.valueOf(System.currentTimeMillis());
            int stringLength = 40 - millis.length();
            String uuid = java.util.UUID.randomUUID().toString();
            UUID = uuid.replace("-", "").substring(0, stringLength) + millis;

            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            requestTime = cal.getTimeInMillis() / 1000;

            SimpleDateFormat tmf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            tmf.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = tmf.format(new Date(requestTime * 1000));

            ScanFragment.Companion companion = ScanFragment.Companion;
            String vendorName = companion.getVendorName();
            if (vendorName != null && vendorName != MarkCameraController.companion.getDefaultVendorName())
            {
                SdkContextRegistry sdkContextRegistry = SdkContextRegistry.INSTANCE;
                String vendorName2 = companion.getVendorName();
                // sdk_id stays 0 unless a vendor other than the default one is set.
                this.sdk_id = sdkContextRegistry.getByName(vendorName2).getInitID();
            }

            this.beta = false;
        }

        public String getUUID() { return UUID; }

        /**
         * Overloads Object.wait by taking a JNIProccessor; it only passes this record's id to
         * setMode.
         */
        public void wait(JNIProccessor instance) {
            instance.setMode(getUUID());
        }

        /**
         * Stores the current epoch milliseconds under getLockID. commit writes synchronously, so
         * isLocked sees the entry right after this returns.
         */
        public void lockItem() {
            CalibrationControl.log("gallifrey", "lockItem" + getLockID());
            SharedPreferences sharedPreferences = getLockedItemPrefernces();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            editor.putLong(getLockID(), cal.getTimeInMillis());
            editor.commit();
        }

        /**
         * While calibration is active, no item counts as locked.
         */
        public boolean isLocked() {
            if (CalibrationControl.isActive()) {
                return false;
            }

            return isLocked(getLockID());
        }

        /**
         * Compares type with the three SuperQR variants in qrTypes; a null type gives false.
         */
        public Boolean isQRCode() {
            return qrTypes.contains(type);
        }

        /**
         * Both lockItem and isLocked go through this same private preference file, so they see the
         * same lock entries.
         */
        SharedPreferences getLockedItemPrefernces() {
            return AppContextHolder.instance.getContext().getSharedPreferences("com.infotoo.sytetix.locked", Context.MODE_PRIVATE);
        }

        // an item stays locked for one hour after it was locked
        public boolean isLocked(String itemName) {
            SharedPreferences sharedPreferences = getLockedItemPrefernces();
            boolean rc = false;
            CalibrationControl.log("gallifrey", "isLocked " + sharedPreferences.getLong(itemName, 0));
            if (sharedPreferences.contains(itemName)) {
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                if (cal.getTimeInMillis() - sharedPreferences.getLong(itemName, 0) < 1000 * 3600) {
                    rc = true;
                }
            }
            return rc;
        }

        /**
         * type and markID joined by ":", for example "SuperQR:42". A null part appears as the text
         * "null".
         */
        public String getLockID() {
            return type + ":" + markID;
        }

        /**
         * Removes six of the id-named files. The .src.jpeg file from getSrcImage is not in this
         * list.
         */
        public void deleteImage() {

            List<String> paths = Arrays.asList(getSnapImagePng(), getSnapImage(), getRestoreImage(), getOCRImage(), getTwistedYarnUserImage(), getTwistedYarnTemplateImage());
            for(String path : paths) {
                deleteImageWithPath(path);
            }
        }

        public void deleteImageWithPath(String path) {
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
        }

        /**
         * When the collector finalizes this record, its id is passed to the singleton's setMode
         * and lookupValue. That call creates the singleton if it does not exist yet.
         */
        protected void finalize() throws Throwable {
            super.finalize();

            JNIProccessor.getInstance().setMode(getUUID());
            JNIProccessor.getInstance().lookupValue(getUUID());
        }

        public String getFilePath(String postfix) {
            return getFilePathWithPrefix(postfix, "");
        }

        /**
         * The path is externalFileDir/<prefix><id><postfix>. For example, prefix "" and postfix
         * ".snap.webp" give <id>.snap.webp.
         */
        public String getFilePathWithPrefix(String postfix, String prefix) {
            File f = new File(externalFileDir, prefix.concat(getUUID()).concat(postfix));
            return f.getAbsolutePath();
        }

        public String getSnapImage() {
            return getFilePath(".snap.webp");
        }

        public String getSnapImagePng() {
            return getFilePath(".snap.png");
        }

        public String getSrcImage() {
            return getFilePath(".src.jpeg");
        }

        public String getRestoreImage() {
            return getFilePath(".restore.bmp");
        }

        public String getOCRImage() {
            return getFilePath(".ocr.bmp");
        }

        public String getTwistedYarnUserImage() {
            return getFilePath(".user.jpeg");
        }

        public String getTwistedYarnTemplateImage() {
            return getFilePath(".template.jpeg");
        }

        public String getLastRemoteInfo(JNIProccessor instance) {
            return instance.getState();
        }

        /**
         * Caches the first non-empty lookup result. A null or empty result leaves remoteInfo null,
         * so the next call looks it up again. Callers get "" rather than null.
         */
        public String getRemoteInfo(JNIProccessor instance) {
            if (remoteInfo == null) {
                String ret = instance.lookupValue(getUUID());
                if (ret != null && ret.length() > 0) {
                    remoteInfo = ret;
                }
            }
            return remoteInfo == null?"":remoteInfo;
        }

        /**
         * One array element per line: "a\nb" gives ["a","b"], and trailing empty lines are dropped
         * by split. Each call replaces the earlier "description" entry.
         */
        public void setDescriptions(String _descriptions) {
            try {
                JSONArray array = new JSONArray();
                String[] parts = _descriptions.split("\n");
                for (String part : parts) {
                    array.put(part);
                }
                this.descriptions.put("description", array);
            } catch (JSONException e) {
            }
        }

        public String remoteAuthenticate(String url)
        {
            return "";
        }
    }

    public static class Config {
        public String reason;
        public boolean success;
        public boolean suspend;
        public String country;
    }

    public enum BackupType {
        Real,
        Fake,
        Reject
    }

    /**
     * Has the same brand-model form used inside default device names in getBackupFilePath.
     */
    @Keep
    public String getModel() {
        return Build.BRAND + "-" + Build.MODEL;
    }

    private static class JNIProccessorInstanceHolder {
        /**
         * Runs the first-creation path of initialize when this holder is loaded, which happens the
         * first time getInstance is called.
         */
        private static final JNIProccessor mInstance = JNIProccessor.initialize(null, getProcessingConfig());

        private static ProcessorConfig getProcessingConfig()
        {
            ProcessorConfig config = new ProcessorConfig();
            config.zoom = 1.f;

            return config;
        }
    }

    @Keep
    public void callReferenceSquareDetected(ReferenceResult referenceResult) throws CloneNotSupportedException {
        if (callbackRef != null) {
            JNIProccessor.Callback callback = (JNIProccessor.Callback) callbackRef.get();
            if (callback != null) {
                callback.onReferenceSquareDetected(referenceResult);
            }
        }
    }

    @Keep
    public static void syncCopyAsset() {
        try {
            LazyCopyHolder.copyAsset.get();
        } catch (Exception ex) {
        }
    }

    @Keep
    public String getBackupFilenamePrefix() {
        // Read from a static reference shared by every instance; it starts as "".
        return backupFilenamePrefix.get();
    }

    @Keep
    public String getBackupFolderNamePrefix() {
        return backupFolderNamePrefix.get();
    }

    private static final AtomicReference<String> backupFilenamePrefix = new AtomicReference<>("");
    private static final AtomicReference<String> backupFolderNamePrefix = new AtomicReference<>("");

    /**
     * getLockID does not use this list; only isQRCode reads it.
     */
    private static final List qrTypes = Arrays.asList("SuperQR", "MiniSuperQR", "TinySuperQR");

    /**
     * Builds the same path as LazyCopyHolder.getCacheFolder; mkdir creates only the final
     * Gallifrey level.
     */
    @Keep
    public String getCacheFolder() {
        String cachePath = AppContextHolder.instance.getContext().getCacheDir().getAbsolutePath() + "/Gallifrey/";
        File dir = new File(cachePath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return cachePath;
    }

    @Keep
    String getExternalFolder() {
        String res =
                AppContextHolder.instance.getContext().getExternalFilesDir(null).getAbsolutePath();
        return res;
    }

    @Keep
    public PytorchClassifier getPytorchClassifier() {
        if (classifier == null)
        {
            classifier = new PytorchClassifier(AppContextHolder.instance.getContext());
        }
        return classifier;
    }

    public PytorchClassifier classifier = null;
}
