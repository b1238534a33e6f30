package niska.sdk.internal;

/**
 * The vendor name that outputs treat as no customer: the registry's one entry with no init id,
 * CANNON. Its outputs keep sdk_id 0; every other identified vendor's init id goes into an
 * output's sdk_id.
 */
public final class MarkCameraController {
    public static final Companion companion = new Companion();

    public static final class Companion {
        public String getDefaultVendorName() {
            return "CANNON";
        }
    }
}
