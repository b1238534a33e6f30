/*
 * On creation, returns before base setup and Startup.INSTANCE.init when
 * LicenseChecker.isSupported(this) is true; otherwise runs both, in that order.
 */
package org.zenleza.realbarcode;

import base.BaseApplication;
import app.lordevio.LicenseChecker;
import startup.Startup;

public final class App extends BaseApplication {
    @Override
    public void onCreate() {

        if (LicenseChecker.isSupported(this))
            return;

        super.onCreate();
        Startup.INSTANCE.init(this);
    }
}
