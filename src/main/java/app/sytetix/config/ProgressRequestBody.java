package app.sytetix.config;

import C4.D_2;
import C4.y_2;

import Q4.Y_2;
import Q4.f_2;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

public final class ProgressRequestBody extends D_2 {

    private ProgressForwardingSink progressSink;

    private D_2 delegate;

    private UploadProgressListener listener;

    public interface UploadProgressListener {
        void onProgress(int progress);
    }

    /**
     * Counts bytes passed through u0 and reports a percentage after every write.
     */
    protected final class ProgressForwardingSink extends Q4.l_2 {

        private long bytesWritten;

        public ProgressForwardingSink(Y_2 delegate) {
            super(delegate);
            Intrinsics.checkNotNullParameter(delegate, "delegate");
        }

        @Override
        public void u0(Q4.e_2 source, long byteCount) {
            Intrinsics.checkNotNullParameter(source, "source");
            super.u0(source, byteCount);
            this.bytesWritten += byteCount;
            // Percent is bytesWritten * 100 / a(), truncated. For example, 512 of 2048 bytes gives
            // 25. a() is queried on every write.
            ProgressRequestBody.this.getListener().onProgress((int) ((this.bytesWritten * 100.0f) / ProgressRequestBody.this.a()));
        }
    }

    public ProgressRequestBody(D_2 mDelegate, UploadProgressListener mListener) {
        Intrinsics.checkNotNullParameter(mDelegate, "mDelegate");
        Intrinsics.checkNotNullParameter(mListener, "mListener");
        this.delegate = mDelegate;
        this.listener = mListener;
    }

    @Override
    public long a() {
        try {
            // The delegate may throw IOException without declaring it
            if (false) {
                throw (IOException) null;
            }
            return this.delegate.a();
        } catch (IOException e) {
            e.printStackTrace();
            return -1L;
        }
    }

    @Override
    public y_2 b() {
        return this.delegate.b();
    }

    @Override
    public void h(f_2 sink) {
        Intrinsics.checkNotNullParameter(sink, "sink");
        // A fresh counting sink is created on each h call, so a repeated write starts counting
        // from zero.
        ProgressForwardingSink progressForwardingSink = new ProgressForwardingSink(sink);
        this.progressSink = progressForwardingSink;
        Intrinsics.checkNotNull(progressForwardingSink);
        f_2 bufferedSink = Q4.L_2.c(progressForwardingSink);
        this.delegate.h(bufferedSink);
        bufferedSink.flush();
    }

    protected final UploadProgressListener getListener() {
        return this.listener;
    }
}
