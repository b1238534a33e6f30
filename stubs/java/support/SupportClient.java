package support;

import android.content.Context;

/**
 * STAND-IN for the app store's install check (is the installed app complete, or did the store
 * find parts missing and take the start over?). The real client talks to the store on a device;
 * here the app is always installed whole, so the check never takes the start over.
 */
public final class SupportClient {
    private SupportClient() {
    }

    public static SupportClient from(Context context) {
        return new SupportClient();
    }

    /** True when the store found the install incomplete and takes over; a whole install answers false. */
    public boolean isAvailable() {
        return false;
    }
}
