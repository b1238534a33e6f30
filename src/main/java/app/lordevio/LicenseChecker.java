/*
 * Asks the support client built from a context whether it is available; any exception during that
 * query counts as unsupported.
 */
package app.lordevio;

import android.content.Context;

import support.SupportClient;

public abstract class LicenseChecker {

    public static final boolean isSupported(Context context) {

        try {

            SupportClient supportClient = SupportClient.from(context);
            return supportClient.isAvailable();

        } catch (Exception e) {
            // Any failure while querying counts as unsupported
            return false;
        }
    }
}
