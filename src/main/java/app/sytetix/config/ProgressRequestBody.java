/*
 * Wraps an OkHttp request body so that uploading it reports progress as a percentage. writeTo puts
 * a counting sink between OkHttp's sink and the wrapped body, and the wrapped body writes through
 * that counting sink. After every write, the counting sink compares the bytes written so far with
 * contentLength() and passes the percentage to the listener. Content type and length are taken
 * from the wrapped body.
 */
package app.sytetix.config;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

public final class ProgressRequestBody extends RequestBody {

    private ProgressForwardingSink progressSink;

    private RequestBody delegate;

    private UploadProgressListener listener;

    /**
     * Receives an integer percentage, called on whichever thread runs writeTo.
     */
    public interface UploadProgressListener {
        void onProgress(int progress);
    }

    /**
     * Counts bytes passed through write and reports a percentage after every write.
     */
    protected final class ProgressForwardingSink extends ForwardingSink {

        private long bytesWritten;

        public ProgressForwardingSink(Sink delegate) {
            super(delegate);
            Intrinsics.checkNotNullParameter(delegate, "delegate");
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            Intrinsics.checkNotNullParameter(source, "source");
            // The counter grows only after the downstream write returns, so a write that throws
            // does not count toward progress.
            super.write(source, byteCount);
            this.bytesWritten += byteCount;
            // Percent is bytesWritten * 100 / contentLength(), truncated. For example, 512 of 2048 bytes gives
            // 25. contentLength() is queried on every write.
            ProgressRequestBody.this.getListener().onProgress((int) ((this.bytesWritten * 100.0f) / ProgressRequestBody.this.contentLength()));
        }
    }

    public ProgressRequestBody(RequestBody mDelegate, UploadProgressListener mListener) {
        Intrinsics.checkNotNullParameter(mDelegate, "mDelegate");
        Intrinsics.checkNotNullParameter(mListener, "mListener");
        this.delegate = mDelegate;
        this.listener = mListener;
    }

    /**
     * An IOException from the wrapped body is turned into -1. When that reaches the progress
     * formula, the result is negative. A length of 0 gives a float infinity, which the int cast
     * turns into Integer.MAX_VALUE.
     */
    @Override
    public long contentLength() {
        try {
            return this.delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
            return -1L;
        }
    }

    @Override
    public MediaType contentType() {
        return this.delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Intrinsics.checkNotNullParameter(sink, "sink");
        // A fresh counting sink is created on each writeTo call, so a repeated write starts counting
        // from zero.
        ProgressForwardingSink progressForwardingSink = new ProgressForwardingSink(sink);
        this.progressSink = progressForwardingSink;
        Intrinsics.checkNotNull(progressForwardingSink);
        BufferedSink bufferedSink = Okio.buffer(progressForwardingSink);
        // The Okio buffer passes data to the counting sink in segments, so progress callbacks
        // arrive per segment rather than per write made by the wrapped body.
        this.delegate.writeTo(bufferedSink);
        // Without this flush, bytes still held in the buffer would never reach the counting sink
        // or OkHttp. The last progress report would then be missing.
        bufferedSink.flush();
    }

    protected final UploadProgressListener getListener() {
        return this.listener;
    }
}
