/*
 * Sets the stored config flag to true through the store's updateData and returns the resulting
 * proto message.
 */
package niska.sdk.internal

import kotlinx.coroutines.CoroutineScope
import niska.sdk.internal.AppConfigStoreKt.getAppConfigStore
import proto.ProtoMessage

suspend fun CoroutineScope.invokeFetch(): ProtoMessage {
    val store = getAppConfigStore(AppContextHolder.instance.context)
    return store.updateData { proto ->
        proto.toBuilder().setFlag(true).build()
    }
}
