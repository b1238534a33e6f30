/*
 * Binds Java calls to the native library gallifrey_shared, which the static initializer loads
 * before anything else runs. Instance methods such as start, stop and setMode pass their arguments
 * unchanged to instance natives. The Companion forwards to static natives, and each of its public
 * methods goes through a matching ...Impl method. The server base URL is the one value kept on the
 * Java side: Companion.setBaseUrl stores it in a static field and hands it to native code, the
 * first time during class initialization.
 */
package niska.sdk.internal;

import android.webkit.WebView;

import app.sytetix.config.ServerSettings;

import androidx.camera.core.ImageProxy;

import com.getkeepsafe.relinker.ReLinker;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.nio.ByteBuffer;
import java.util.Observable;

/** @noinspection KotlinJniMissingFunction*/
public abstract class JNIProccessorImpl extends Observable
{
    /**
     * Declared before the static block, so it already exists when the block calls
     * Companion.setBaseUrl; static initializers run in text order.
     */
    public final static Companion Companion = new Companion(null);

    /**
     * Written only by Companion.setBaseUrl. Because it has no initializer of its own, it keeps the
     * value set by the static block.
     */
    private static String baseUrl;

    /** The server's base URL, as last handed to the processor; SdkClient talks to it too. */
    public static String getBaseUrl() {
        return baseUrl;
    }

    private final native void _2();

    /**
     * Loading has to come first because the block's last step calls a native method. If every load
     * attempt failed, that call throws UnsatisfiedLinkError and class initialization fails with
     * ExceptionInInitializerError.
     */
    static
    {
        try
        {
            AppContextHolder provider = AppContextHolder.instance;
            // With a context, loading goes through ReLinker.loadLibrary. Any Throwable thrown there falls
            // through to the outer catch, which retries with System.loadLibrary.
            if(provider.hasContext()) {
                ReLinker.loadLibrary(provider.getContext(), "gallifrey_shared");
            }
            else {
                // without a context the system loader is tried once
                try {
                    System.loadLibrary("gallifrey_shared");
                }
                catch (Throwable ignored) {
                }
            }
        }
        catch (Throwable e)
        {
            try {
                System.loadLibrary("gallifrey_shared");
            }
            catch (Throwable ignored) {
            }
        }

        // Takes whatever ServerSettings.url returns for the given default, stores it in baseUrl
        // and passes it to native code.
        Companion.setBaseUrl(ServerSettings.url("https://cdn.sdk-vendor.example/"));
    }

    /**
     * Two overloads share this native name and differ only by arity; stop() calls the one with no
     * arguments.
     */
    public final native void _10(String key, String base_url);

    public final native void _10();

    public final native void _13();

    public final native void _12(JNIProccessor.ProcessorOutput output);

    public final native JNIProccessor.ProcessorOutput _11();

    public final native JNIProccessor.ProcessorOutput _1(ImageHolder nv21Frame, boolean isOnline, boolean skipProcessing);

    public final native void _3();

    public final native void _7();

    public final native void _9();

    public final native void _14(String mode);

    public final native void _38(boolean paused);

    public final native String _36(JNIProccessor.ProcessorOutput out);

    public final native JNIProccessor.ActiveStatus _8(String checkId);
    public final native boolean _35(String checkId);
    public final native int _15(String checkId);
    public final native String _4(String lookupKey);
    public final native boolean _6(String permission, String message);

    public final native String _5();

    public static final native void _24(boolean enable);
    public static final native void _22(String uuid);
    public static final native void _21(String token);
    public static final native void _20(String base_url);
    public static final native void _23(String path);

    /**
     * The wrappers add no checks: each argument goes straight to the native method, and its result
     * or exception comes straight back.
     */
    public final boolean checkPermission(String permission, String message) {
        return _6(permission, message);
    }

    public final String lookupValue(String lookupKey) {
        return _4(lookupKey);
    }

    public final String getState() {
        return _5();
    }

    public final void setMode(String mode)
    {
        _14(mode);
    }
    public final void setPaused(boolean enabled)
    {
        _38(enabled);
    }
    public final void start()
    {
        _3();
    }
    public final void stop()
    {
        _10();
    }
    public final void reset()
    {
        _13();
    }


    /**
     * A Kotlin-style companion object. Each ...Impl method makes exactly one static native call,
     * and each public method without the suffix delegates to its Impl, so the native call for
     * every operation sits in one place.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored. The no-argument constructor is private, so this is the
         * only way to build a Companion from outside; the static field passes null for the marker.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String computeDigestImpl(String path, String algorithm) {
            return JNIProccessorImpl._16(path, algorithm);
        }

        public final String computeHmacImpl(String path, String key) {
            return JNIProccessorImpl._17(path, key);
        }

        public final void setBaseUrlImpl(String base_url) {
            JNIProccessorImpl._20(base_url);
        }

        public final void setTokenImpl(String token) {
            JNIProccessorImpl._21(token);
        }

        public final void setUserIdImpl(String uuid) {
            JNIProccessorImpl._22(uuid);
        }

        public final void setDebugModeImpl(boolean enable) {
            JNIProccessorImpl._24(enable);
        }

        public final String buildRequestSignatureImpl(String clientRandomId, String eventId, String signectId, String unifiedHash) {
            return JNIProccessorImpl._27(clientRandomId, eventId, signectId, unifiedHash);
        }

        public final String resolveCertificateImpl(String certP12Base64, String keyPemBase64) {
            return JNIProccessorImpl._28(certP12Base64, keyPemBase64);
        }

        public final boolean verifySignatureImpl(String hmacHex, String keyPemBase64, byte[] certDerBytes) {
            return JNIProccessorImpl._29(hmacHex, keyPemBase64, certDerBytes);
        }

        public final String signPayloadImpl(byte[] certDerBytes, String keyPemBase64, String currentTimestamp, String unifiedHash) {
            return JNIProccessorImpl._30(certDerBytes, keyPemBase64, currentTimestamp, unifiedHash);
        }

        public final JNIProccessor.Config loadConfigImpl(String configBase64) {
            return JNIProccessorImpl._32(configBase64);
        }

        public final String signPayload(byte[] certDerBytes, String keyPemBase64, String currentTimestamp, String unifiedHash) {
            return signPayloadImpl(certDerBytes, keyPemBase64, currentTimestamp, unifiedHash);
        }

        public final JNIProccessor.Config loadConfig(String configBase64) {
            return loadConfigImpl(configBase64);
        }

        public final String resolveCertificate(String certP12Base64, String keyPemBase64) {
            return resolveCertificateImpl(certP12Base64, keyPemBase64);
        }

        public final String buildRequestSignature(String clientRandomId, String eventId, String signectId, String unifiedHash) {
            return buildRequestSignatureImpl(clientRandomId, eventId, signectId, unifiedHash);
        }

        public final boolean verifySignature(String hmacHex, String keyPemBase64, byte[] certDerBytes) {
            return verifySignatureImpl(hmacHex, keyPemBase64, certDerBytes);
        }

        public final String computeHmac(String path, String key) {
            return computeHmacImpl(path, key);
        }

        public final String computeDigest(String path, String algorithm) {
            return computeDigestImpl(path, algorithm);
        }

        public final void setUserId(String uuid) {
            setUserIdImpl(uuid);
        }

        public final void setToken(String token) {
            setTokenImpl(token);
        }

        /**
         * The Java field is assigned before the native call, so if the native call throws,
         * getBaseUrl already returns the new value.
         */
        public final void setBaseUrl(String base_url) {
            baseUrl = base_url;
            setBaseUrlImpl(base_url);
        }

        public final void setDebugMode(boolean enable) {
            setDebugModeImpl(enable);
        }

    }

    /**
     * These static natives need no instance. Several are reached through Companion methods; the
     * others have no Java wrapper in this class.
     */
    public static final native String _16(String path, String algorithm);
    public static final native String _17(String contentBase64, String timestampBase64);
    public static final native String _18();
    public static final native String _37(ImageProxy image);
    public static final native float[] _26(float[] array);
    public static final native String _27(String clientRandomId, String eventId, String signectId, String unifiedHash);
    public static final native String _28(String certP12Base64, String keyPemBase64);
    public static final native boolean _29(String payloadStrBase64, String timestampBase64, byte[] certDerBytes);
    public static final native String _30(byte[] certDerBytes, String keyPemBase64, String payload, String timestamp);
    public static final native String _31(String content);
    public static final native JNIProccessor.Config _32(String configBase64);
    public static final native String _33(String assetPath);
    public static final native void _34(WebView webView, String funcBase64, String paramBase64);
    public static final native void _25(byte[] bytes, int width, int height, int rotation, int format, int exposure_us, ByteBuffer output);
    public static final native String _19(byte[] bytes);
}
