package niska.sdk.internal;

/**
 * The vendor name that outputs treat as no customer. The files name no such vendor, so there is
 * none: every identified vendor's registry id goes into an output's sdk_id.
 */
public final class MarkCameraController {
    public static final Companion companion = new Companion();

    public static final class Companion {
        public String getDefaultVendorName() {
            return null;
        }
    }
}
