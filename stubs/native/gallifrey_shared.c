/*
 * Stand-in for libgallifrey_shared, the SDK's image engine, which can't be had here. The build
 * (build/PrepareAndroid.java) compiles it with gcc and the JDK's JNI headers into
 * target/native/libgallifrey_shared.so, for this machine's arch. JNI_OnLoad binds every native of
 * niska.sdk.internal.JNIProccessorImpl.
 *
 * _1 computes a ProcessorOutput from the frame: it copies the frame's luminance plane and reads a
 * barcode or QR code in it with ZXing, through stub.FrameDecoder (stubs/java). A code read gives
 * barcodeID (its text), barcodeType (ZXing's format name), type (the MarkType: QRCode, Datamatrix
 * or Barcode), result 1 and markStatus "NotSyteTix" (a plain code, no secure mark), or
 * "NoConnection" when the frame was taken offline; a frame with no code gives type "Unknown",
 * result 0 and no barcode. The engine needs no device profile or calibration to read plain codes,
 * so calibrated and supported are true. The frame's guidance goes to callReferenceSquareDetected:
 * CAPTURE_IMAGE with the code's points, or NOTHING.
 *
 * _12 keeps an output and _11 gives back the last one kept or processed; stop and reset drop it.
 * The other natives have no caller that needs more than a neutral answer ("" for the two state
 * look-ups), and give that.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define OUTPUT "Lniska/sdk/internal/JNIProccessor$ProcessorOutput;"
#define STRING "Ljava/lang/String;"

static jclass decoderClass, outputClass, referenceClass, resultClass, pointClass, formatClass, bufferClass;
static jmethodID decode, newOutput, newReference, referenceDetected, getText, getFormat, formatName, getPoints,
        getX, getY, hasArray, array, arrayOffset, getWidth, getHeight, getStride, getPixelStride, getBuffer,
        getOrientation;
static jfieldID resultField, calibratedField, supportedField, typeField, barcodeIdField, barcodeTypeField,
        markStatusField, refTypeField, refPointsField, refCaptureField;
static jobject booleanTrue;

static pthread_mutex_t lastLock = PTHREAD_MUTEX_INITIALIZER;
static jobject lastOutput;

static void keepLast(JNIEnv *env, jobject output) {
    pthread_mutex_lock(&lastLock);
    if (lastOutput != NULL) (*env)->DeleteGlobalRef(env, lastOutput);
    lastOutput = output != NULL ? (*env)->NewGlobalRef(env, output) : NULL;
    pthread_mutex_unlock(&lastLock);
}

/*
 * The frame's luminance plane as a tightly packed width x height byte[], or NULL. A frame reports
 * its size upright; from a sensor turned 90 or 270 degrees its plane lies the other way round.
 */
static jbyteArray lumaPlane(JNIEnv *env, jobject frame, jint *width, jint *height) {
    *width = (*env)->CallIntMethod(env, frame, getWidth);
    *height = (*env)->CallIntMethod(env, frame, getHeight);
    jint orientation = (*env)->CallIntMethod(env, frame, getOrientation);
    if (orientation == 90 || orientation == 270) {
        jint upright = *width;
        *width = *height;
        *height = upright;
    }
    jint stride = (*env)->CallIntMethod(env, frame, getStride);
    jint pixelStride = (*env)->CallIntMethod(env, frame, getPixelStride);
    jobject buffer = (*env)->CallObjectMethod(env, frame, getBuffer);
    if ((*env)->ExceptionCheck(env) || buffer == NULL || *width <= 0 || *height <= 0) return NULL;
    if (pixelStride <= 0) pixelStride = 1;
    if (stride <= 0) stride = *width * pixelStride;

    jbyte *data = (*env)->GetDirectBufferAddress(env, buffer);
    jlong size = (*env)->GetDirectBufferCapacity(env, buffer);
    jbyteArray backing = NULL;
    jint offset = 0;
    if (data == NULL) {
        if (!(*env)->CallBooleanMethod(env, buffer, hasArray)) return NULL;
        backing = (*env)->CallObjectMethod(env, buffer, array);
        offset = (*env)->CallIntMethod(env, buffer, arrayOffset);
        if ((*env)->ExceptionCheck(env)) return NULL;
        size = (*env)->GetArrayLength(env, backing) - offset;
    }
    if ((jlong) (*height - 1) * stride + (jlong) (*width - 1) * pixelStride >= size) return NULL;

    jbyte *luma = malloc((size_t) *width * *height);
    if (luma == NULL) return NULL;
    jbyte *base = data != NULL ? data : (*env)->GetPrimitiveArrayCritical(env, backing, NULL);
    for (jint y = 0; y < *height; y++) {
        const jbyte *row = base + offset + (size_t) y * stride;
        for (jint x = 0; x < *width; x++) luma[(size_t) y * *width + x] = row[(size_t) x * pixelStride];
    }
    if (data == NULL) (*env)->ReleasePrimitiveArrayCritical(env, backing, base, JNI_ABORT);
    jbyteArray plane = (*env)->NewByteArray(env, *width * *height);
    if (plane != NULL) (*env)->SetByteArrayRegion(env, plane, 0, *width * *height, luma);
    free(luma);
    return plane;
}

static const char *markType(const char *format) {
    if (strcmp(format, "QR_CODE") == 0) return "QRCode";
    if (strcmp(format, "DATA_MATRIX") == 0) return "Datamatrix";
    return "Barcode";
}

static void setString(JNIEnv *env, jobject object, jfieldID field, const char *value) {
    jstring s = (*env)->NewStringUTF(env, value);
    (*env)->SetObjectField(env, object, field, s);
}

/* Tells the processor's callback what the frame shows: the code's points (x,y pairs as fractions of
 * the frame's width, as the guidance overlay draws them), or nothing. */
static void guide(JNIEnv *env, jobject self, jobject code, jint width) {
    jobject reference = (*env)->NewObject(env, referenceClass, newReference);
    if (reference == NULL) return;
    setString(env, reference, refTypeField, code != NULL ? "CAPTURE_IMAGE" : "NOTHING");
    (*env)->SetBooleanField(env, reference, refCaptureField, code != NULL);
    jobjectArray points = code != NULL ? (*env)->CallObjectMethod(env, code, getPoints) : NULL;
    jsize count = points != NULL ? (*env)->GetArrayLength(env, points) : 0;
    jfloatArray xy = (*env)->NewFloatArray(env, count * 2);
    for (jsize i = 0; i < count && xy != NULL; i++) {
        jobject point = (*env)->GetObjectArrayElement(env, points, i);
        jfloat p[2] = {0, 0};
        if (point != NULL) {
            p[0] = (*env)->CallFloatMethod(env, point, getX) / width;
            p[1] = (*env)->CallFloatMethod(env, point, getY) / width;
        }
        (*env)->SetFloatArrayRegion(env, xy, i * 2, 2, p);
    }
    (*env)->SetObjectField(env, reference, refPointsField, xy);
    if (!(*env)->ExceptionCheck(env)) (*env)->CallVoidMethod(env, self, referenceDetected, reference);
}

static jobject process(JNIEnv *env, jobject self, jobject frame, jboolean online, jboolean skip) {
    jobject code = NULL;
    jint width = 1, height = 1;
    if (!skip && frame != NULL) {
        jbyteArray plane = lumaPlane(env, frame, &width, &height);
        if ((*env)->ExceptionCheck(env)) return NULL;
        if (plane != NULL) code = (*env)->CallStaticObjectMethod(env, decoderClass, decode, plane, width, height);
        if ((*env)->ExceptionCheck(env)) return NULL;
    }

    jobject output = (*env)->NewObject(env, outputClass, newOutput);
    if (output == NULL) return NULL;
    (*env)->SetObjectField(env, output, calibratedField, booleanTrue);
    (*env)->SetObjectField(env, output, supportedField, booleanTrue);
    if (code != NULL) {
        jstring text = (*env)->CallObjectMethod(env, code, getText);
        jobject format = (*env)->CallObjectMethod(env, code, getFormat);
        jstring name = (*env)->CallObjectMethod(env, format, formatName);
        if ((*env)->ExceptionCheck(env)) return NULL;
        const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
        setString(env, output, typeField, markType(chars));
        (*env)->ReleaseStringUTFChars(env, name, chars);
        (*env)->SetObjectField(env, output, barcodeIdField, text);
        (*env)->SetObjectField(env, output, barcodeTypeField, name);
        setString(env, output, markStatusField, online ? "NotSyteTix" : "NoConnection");
        (*env)->SetIntField(env, output, resultField, 1);
    } else {
        setString(env, output, typeField, "Unknown");
        (*env)->SetIntField(env, output, resultField, 0);
    }
    if ((*env)->ExceptionCheck(env)) return NULL;
    keepLast(env, output);
    guide(env, self, code, width > 0 ? width : 1);
    return (*env)->ExceptionCheck(env) ? NULL : output;
}

static jobject last(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lastLock);
    jobject output = lastOutput != NULL ? (*env)->NewLocalRef(env, lastOutput) : NULL;
    pthread_mutex_unlock(&lastLock);
    return output;
}

static void keep(JNIEnv *env, jobject self, jobject output) { keepLast(env, output); }
static void drop(JNIEnv *env, jobject self) { keepLast(env, NULL); }
static jstring empty(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, ""); }
static jstring emptyFor(JNIEnv *env, jobject self, jstring key) { return (*env)->NewStringUTF(env, ""); }

/* Neutral answers, by Java signature shape. */
static void none(JNIEnv *env, jobject self) {}
static void noneS(JNIEnv *env, jobject self, jobject a) {}
static void noneSS(JNIEnv *env, jobject self, jobject a, jobject b) {}
static void noneSSS(JNIEnv *env, jobject self, jobject a, jobject b, jobject c) {}
static void noneZ(JNIEnv *env, jobject self, jboolean a) {}
static void noneFrame(JNIEnv *env, jclass c, jbyteArray b, jint w, jint h, jint r, jint f, jint e, jobject o) {}
static jobject nullO(JNIEnv *env, jobject self) { return NULL; }
static jobject nullS(JNIEnv *env, jobject self, jobject a) { return NULL; }
static jobject nullSS(JNIEnv *env, jobject self, jobject a, jobject b) { return NULL; }
static jobject nullSSSS(JNIEnv *env, jobject self, jobject a, jobject b, jobject c, jobject d) { return NULL; }
static jboolean falseS(JNIEnv *env, jobject self, jobject a) { return JNI_FALSE; }
static jboolean falseSS(JNIEnv *env, jobject self, jobject a, jobject b) { return JNI_FALSE; }
static jboolean falseSSS(JNIEnv *env, jobject self, jobject a, jobject b, jobject c) { return JNI_FALSE; }
static jint zeroS(JNIEnv *env, jobject self, jobject a) { return 0; }

#define N(name, sig, fn) {name, sig, (void *) fn}
static const JNINativeMethod methods[] = {
        N("_1", "(Lniska/sdk/internal/ImageHolder;ZZ)" OUTPUT, process),
        N("_2", "()V", none), N("_3", "()V", none), N("_7", "()V", none), N("_9", "()V", none),
        N("_10", "(" STRING STRING ")V", noneSS), N("_10", "()V", drop), N("_13", "()V", drop),
        N("_11", "()" OUTPUT, last), N("_12", "(" OUTPUT ")V", keep),
        N("_14", "(" STRING ")V", noneS), N("_38", "(Z)V", noneZ),
        N("_36", "(" OUTPUT ")" STRING, nullS),
        N("_8", "(" STRING ")Lniska/sdk/internal/JNIProccessor$ActiveStatus;", nullS),
        N("_35", "(" STRING ")Z", falseS), N("_15", "(" STRING ")I", zeroS),
        N("_4", "(" STRING ")" STRING, emptyFor), N("_5", "()" STRING, empty),
        N("_6", "(" STRING STRING ")Z", falseSS),
        N("_24", "(Z)V", noneZ), N("_20", "(" STRING ")V", noneS), N("_21", "(" STRING ")V", noneS),
        N("_22", "(" STRING ")V", noneS), N("_23", "(" STRING ")V", noneS),
        N("_16", "(" STRING STRING ")" STRING, nullSS), N("_17", "(" STRING STRING ")" STRING, nullSS),
        N("_18", "()" STRING, nullO), N("_37", "(Landroidx/camera/core/ImageProxy;)" STRING, nullS),
        N("_26", "([F)[F", nullS), N("_27", "(" STRING STRING STRING STRING ")" STRING, nullSSSS),
        N("_28", "(" STRING STRING ")" STRING, nullSS), N("_29", "(" STRING STRING "[B)Z", falseSSS),
        N("_30", "([B" STRING STRING STRING ")" STRING, nullSSSS), N("_31", "(" STRING ")" STRING, nullS),
        N("_32", "(" STRING ")Lniska/sdk/internal/JNIProccessor$Config;", nullS),
        N("_33", "(" STRING ")" STRING, nullS),
        N("_34", "(Landroid/webkit/WebView;" STRING STRING ")V", noneSSS),
        N("_25", "([BIIIIILjava/nio/ByteBuffer;)V", noneFrame), N("_19", "([B)" STRING, nullS),
};

static jclass globalClass(JNIEnv *env, const char *name) {
    jclass local = (*env)->FindClass(env, name);
    return local != NULL ? (*env)->NewGlobalRef(env, local) : NULL;
}

/* FindClass here uses the class loader that loads this library, the app's (Robolectric's sandbox). */
JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    jclass impl = (*env)->FindClass(env, "niska/sdk/internal/JNIProccessorImpl");
    jclass processor = (*env)->FindClass(env, "niska/sdk/internal/JNIProccessor");
    jclass frame = (*env)->FindClass(env, "niska/sdk/internal/ImageHolder");
    jclass booleanClass = (*env)->FindClass(env, "java/lang/Boolean");
    decoderClass = globalClass(env, "stub/FrameDecoder");
    outputClass = globalClass(env, "niska/sdk/internal/JNIProccessor$ProcessorOutput");
    referenceClass = globalClass(env, "niska/sdk/internal/JNIProccessor$ReferenceResult");
    resultClass = globalClass(env, "com/google/zxing/Result");
    pointClass = globalClass(env, "com/google/zxing/ResultPoint");
    formatClass = globalClass(env, "com/google/zxing/BarcodeFormat");
    bufferClass = globalClass(env, "java/nio/ByteBuffer");
    if ((*env)->ExceptionCheck(env)) return JNI_ERR;

    decode = (*env)->GetStaticMethodID(env, decoderClass, "decode", "([BII)Lcom/google/zxing/Result;");
    newOutput = (*env)->GetMethodID(env, outputClass, "<init>", "()V");
    newReference = (*env)->GetMethodID(env, referenceClass, "<init>", "()V");
    referenceDetected = (*env)->GetMethodID(env, processor, "callReferenceSquareDetected",
                                            "(Lniska/sdk/internal/JNIProccessor$ReferenceResult;)V");
    getText = (*env)->GetMethodID(env, resultClass, "getText", "()" STRING);
    getFormat = (*env)->GetMethodID(env, resultClass, "getBarcodeFormat", "()Lcom/google/zxing/BarcodeFormat;");
    formatName = (*env)->GetMethodID(env, formatClass, "name", "()" STRING);
    getPoints = (*env)->GetMethodID(env, resultClass, "getResultPoints", "()[Lcom/google/zxing/ResultPoint;");
    getX = (*env)->GetMethodID(env, pointClass, "getX", "()F");
    getY = (*env)->GetMethodID(env, pointClass, "getY", "()F");
    hasArray = (*env)->GetMethodID(env, bufferClass, "hasArray", "()Z");
    array = (*env)->GetMethodID(env, bufferClass, "array", "()[B");
    arrayOffset = (*env)->GetMethodID(env, bufferClass, "arrayOffset", "()I");
    getWidth = (*env)->GetMethodID(env, frame, "getWidth", "()I");
    getHeight = (*env)->GetMethodID(env, frame, "getHeight", "()I");
    getStride = (*env)->GetMethodID(env, frame, "getBufferStride", "()I");
    getPixelStride = (*env)->GetMethodID(env, frame, "getYPixelStride", "()I");
    getOrientation = (*env)->GetMethodID(env, frame, "orientation", "()I");
    getBuffer = (*env)->GetMethodID(env, frame, "getBuffer", "()Ljava/nio/ByteBuffer;");
    resultField = (*env)->GetFieldID(env, outputClass, "result", "I");
    calibratedField = (*env)->GetFieldID(env, outputClass, "calibrated", "Ljava/lang/Boolean;");
    supportedField = (*env)->GetFieldID(env, outputClass, "supported", "Ljava/lang/Boolean;");
    typeField = (*env)->GetFieldID(env, outputClass, "type", STRING);
    barcodeIdField = (*env)->GetFieldID(env, outputClass, "barcodeID", STRING);
    barcodeTypeField = (*env)->GetFieldID(env, outputClass, "barcodeType", STRING);
    markStatusField = (*env)->GetFieldID(env, outputClass, "markStatus", STRING);
    refTypeField = (*env)->GetFieldID(env, referenceClass, "type", STRING);
    refPointsField = (*env)->GetFieldID(env, referenceClass, "points", "[F");
    refCaptureField = (*env)->GetFieldID(env, referenceClass, "capture", "Z");
    jfieldID trueField = (*env)->GetStaticFieldID(env, booleanClass, "TRUE", "Ljava/lang/Boolean;");
    if ((*env)->ExceptionCheck(env)) return JNI_ERR;
    booleanTrue = (*env)->NewGlobalRef(env, (*env)->GetStaticObjectField(env, booleanClass, trueField));

    if ((*env)->RegisterNatives(env, impl, methods, sizeof methods / sizeof methods[0]) != 0) return JNI_ERR;
    return JNI_VERSION_1_6;
}
