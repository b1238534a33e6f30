/*
 * Immutable record of a request's reconfigure and zoom flags and its start time, with value
 * equality over all three.
 */
package niska.sdk.internal;

public final class RequestInfo {
    private final boolean reconfigureCamera;
    private final long startTime;
    private final boolean zoomMode;

    /**
     * The two booleans are adjacent, so passing them in swapped order still compiles.
     */
    public RequestInfo(boolean reconfigureCamera, boolean zoomMode, long startTime) {
        this.reconfigureCamera = reconfigureCamera;
        this.zoomMode = zoomMode;
        this.startTime = startTime;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RequestInfo)) {
            return false;
        }
        RequestInfo requestInfo = (RequestInfo) obj;
        if (this.reconfigureCamera != requestInfo.reconfigureCamera || this.zoomMode != requestInfo.zoomMode || this.startTime != requestInfo.startTime) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false; true, false and startTime 0
        // give (1231*31+1237)*31+0 = 1221338.
        int hashCode = Boolean.hashCode(this.reconfigureCamera);
        int hashCode2 = Boolean.hashCode(this.zoomMode);
        return (((hashCode * 31) + hashCode2) * 31) + Long.hashCode(this.startTime);
    }

    @Override
    public String toString() {
        return "RequestInfo(reconfigureCamera=" + this.reconfigureCamera + ", zoomMode=" + this.zoomMode + ", startTime=" + this.startTime + ")";
    }
}
