package base;

import android.app.Application;

/**
 * The app's base Application: what every start of the process shares comes in through
 * {@code Startup}, which the app's {@code onCreate} calls once this has run.
 */
public abstract class BaseApplication extends Application {
}
