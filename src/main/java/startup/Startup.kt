package startup

import android.app.Application
import niska.sdk.internal.AppContextHolder

/** What the app needs at start: the SDK's classes reach the application context through AppContextHolder. */
object Startup {
    fun init(application: Application) {
        AppContextHolder.instance.setContext(application)
    }
}
