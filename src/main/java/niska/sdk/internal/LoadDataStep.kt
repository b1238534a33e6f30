package niska.sdk.internal

import kotlinx.coroutines.CoroutineScope
import niska.sdk.internal.AppConfigStoreKt.getAppConfigStore
import kotlinx.coroutines.flow.first

/**
 * Same single read as invokeRead: one flag value, no later updates.
 */
suspend fun CoroutineScope.invokeLoad() = getAppConfigStore(AppContextHolder.instance.context)
    .data.first().flag
