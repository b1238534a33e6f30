package niska.sdk.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/**
 * first() reads one snapshot of version and stops collecting afterwards.
 */
suspend fun CoroutineScope.invokeRead() = getAppConfigStore(ContextHolder.getContext())
    .data.first().version
