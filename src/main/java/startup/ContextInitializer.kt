package startup

import android.content.Context
import niska.sdk.internal.AppContextHolder

/** Readies the SDK in a host that may not run the app's Startup: the SDK reaches the application context through AppContextHolder. */
object ContextInitializer {
    fun initialize(context: Context) {
        AppContextHolder.instance.setContext(context.applicationContext)
    }
}
