package app.sytetix.config;

import C4.F_2;
import C4.y_2;

import Q4.a0_2;
import Q4.g_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps a response body and reports the running byte total to the listener on every read.
 */
public final class ProgressResponseBody extends F_2 {

    private final DownloadProgressListener progressListener;

    private final F_2 responseBody;

    private g_2 bufferedSource;

    public interface DownloadProgressListener {
        void onProgress(long bytesRead, long contentLength, boolean done);
    }

    public final class ProgressForwardingSource extends Q4.m_2 {

        private long totalBytesRead;

        ProgressForwardingSource(a0_2 source) {
            super(source);
        }

        @Override
        public long D(Q4.e_2 sink, long byteCount) {
            Intrinsics.checkNotNullParameter(sink, "sink");
            long bytesRead = super.D(sink, byteCount);
            // A result of -1 marks end of stream and adds nothing. For example, reads of 8192,
            // 4000 and then -1 report totals 8192, 12192 and 12192, with done true only on the
            // last.
            this.totalBytesRead += bytesRead != -1 ? bytesRead : 0L;
            // The content length is fetched from the wrapped body on each call.
            ProgressResponseBody.this.progressListener.onProgress(this.totalBytesRead, ProgressResponseBody.this.responseBody.e(), bytesRead == -1);
            return bytesRead;
        }
    }

    public ProgressResponseBody(F_2 responseBody, DownloadProgressListener progressListener) {
        Intrinsics.checkNotNullParameter(responseBody, "responseBody");
        Intrinsics.checkNotNullParameter(progressListener, "progressListener");
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    private final a0_2 wrapSource(a0_2 source) {
        return new ProgressForwardingSource(source);
    }

    @Override
    public long e() {
        return this.responseBody.e();
    }

    @Override
    public y_2 g() {
        return this.responseBody.g();
    }

    @Override
    public g_2 h() {
        // The wrapped source is created once and reused, so later h() calls keep the same running
        // total.
        if (this.bufferedSource == null) {
            g_2 source = this.responseBody.h();
            Intrinsics.checkNotNullExpressionValue(source, "source(...)");
            this.bufferedSource = Q4.L_2.d(wrapSource(source));
        }
        g_2 result = this.bufferedSource;
        Intrinsics.checkNotNull(result);
        return result;
    }
}
