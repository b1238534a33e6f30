/*
 * Wraps an OkHttp response body so that reading it reports download progress. source() builds one
 * buffered source over a counting ForwardingSource. Each read adds the bytes received to a running
 * total and passes that total, the wrapped body's content length and an end-of-stream flag to the
 * listener. Content type and length come straight from the wrapped body.
 */
package app.sytetix.config;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressResponseBody extends ResponseBody {

    private final DownloadProgressListener progressListener;

    private final ResponseBody responseBody;

    private BufferedSource bufferedSource;

    public interface DownloadProgressListener {
        void onProgress(long bytesRead, long contentLength, boolean done);
    }

    public final class ProgressForwardingSource extends ForwardingSource {

        /**
         * Running total for this source only. It is never reset, because source() reuses a single
         * instance.
         */
        private long totalBytesRead;

        ProgressForwardingSource(Source source) {
            super(source);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            Intrinsics.checkNotNullParameter(sink, "sink");
            // Returns -1 at end of stream. That value is passed back to the caller unchanged.
            long bytesRead = super.read(sink, byteCount);
            // End of stream adds nothing. For example, reads of 8192, 4000 and then -1 report
            // totals 8192, 12192 and 12192.
            this.totalBytesRead += bytesRead != -1 ? bytesRead : 0L;
            // done is true only on the read that returned -1. contentLength may be -1 when the
            // wrapped body does not know its length.
            ProgressResponseBody.this.progressListener.onProgress(this.totalBytesRead, ProgressResponseBody.this.responseBody.contentLength(), bytesRead == -1);
            return bytesRead;
        }
    }

    public ProgressResponseBody(ResponseBody responseBody, DownloadProgressListener progressListener) {
        Intrinsics.checkNotNullParameter(responseBody, "responseBody");
        Intrinsics.checkNotNullParameter(progressListener, "progressListener");
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    /**
     * Each call creates a new counter starting at zero. Only source() calls it, and only once.
     */
    private final Source wrapSource(Source source) {
        return new ProgressForwardingSource(source);
    }

    @Override
    public long contentLength() {
        return this.responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return this.responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // The wrapped source is created once and reused, so later source() calls keep the same running
        // total.
        if (this.bufferedSource == null) {
            BufferedSource source = this.responseBody.source();
            Intrinsics.checkNotNullExpressionValue(source, "source(...)");
            this.bufferedSource = Okio.buffer(wrapSource(source));
        }
        BufferedSource result = this.bufferedSource;
        Intrinsics.checkNotNull(result);
        return result;
    }
}
