package niska.sdk.internal

import kotlinx.coroutines.CoroutineScope
import niska.sdk.internal.AppConfigStoreKt.getAppConfigStore
import kotlinx.coroutines.flow.first

/**
 * first() reads one snapshot of the flag and stops collecting afterwards.
 */
suspend fun CoroutineScope.invokeRead() = getAppConfigStore(AppContextHolder.instance.context)
    .data.first().flag
