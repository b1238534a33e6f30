/*
 * Immutable value describing an upload target: a suffix, an ap string, a host, a China flag and an
 * optional upload id. Equality and hashing cover all five fields.
 */
package app.sytetix.config;

import kotlin.jvm.internal.Intrinsics;

public final class S3UploadParams {
    private final String ap;
    private final String host;
    private final boolean isChina;
    private final String uploadId;
    private final String suffix;

    /**
     * suffix, ap and host are rejected if null. uploadId is deliberately unchecked and may be
     * null.
     */
    public S3UploadParams(String suffix, String ap, boolean isChina, String host, String uploadId) {
        Intrinsics.checkNotNullParameter(suffix, "suffix");
        Intrinsics.checkNotNullParameter(ap, "ap");
        Intrinsics.checkNotNullParameter(host, "host");
        this.suffix = suffix;
        this.ap = ap;
        this.isChina = isChina;
        this.host = host;
        this.uploadId = uploadId;
    }

    public final String getAp() {
        return this.ap;
    }

    public final String getHost() {
        return this.host;
    }

    public final String getSuffix() {
        return this.suffix;
    }

    public final String getUploadId() {
        return this.uploadId;
    }

    public final boolean isChina() {
        return this.isChina;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof S3UploadParams)) {
            return false;
        }
        S3UploadParams s3UploadParams = (S3UploadParams) other;
        // areEqual treats two null upload ids as equal, so instances without an id compare on the
        // other four fields alone.
        return Intrinsics.areEqual(this.suffix, s3UploadParams.suffix) && Intrinsics.areEqual(this.ap, s3UploadParams.ap) && this.isChina == s3UploadParams.isChina && Intrinsics.areEqual(this.host, s3UploadParams.host) && Intrinsics.areEqual(this.uploadId, s3UploadParams.uploadId);
    }

    @Override
    public int hashCode() {
        // A null uploadId contributes 0 to the hash, matching the null-tolerant comparison in
        // equals.
        int hash = ((((((this.suffix.hashCode() * 31) + this.ap.hashCode()) * 31) + Boolean.hashCode(this.isChina)) * 31) + this.host.hashCode()) * 31;
        String uploadId = this.uploadId;
        return hash + (uploadId == null ? 0 : uploadId.hashCode());
    }

    @Override
    public String toString() {
        return "S3Parms(suffix=" + this.suffix + ", ap=" + this.ap + ", isChina=" + this.isChina + ", host=" + this.host + ", uploadId=" + this.uploadId + ")";
    }
}
