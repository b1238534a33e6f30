package niska.sdk.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/**
 * Same single read as invokeRead: one version value, no later updates.
 */
suspend fun CoroutineScope.invokeLoad() = getAppConfigStore(ContextHolder.getContext())
    .data.first().version
