package app.db.coroutines

import androidx.room.RoomDatabase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

fun RoomDatabase.getQueryDispatcher(): CoroutineDispatcher {
    // Cached in the database's map, so each database reuses one dispatcher per executor instead of
    // wrapping it on every call.
    return backingFieldMap.getOrPut("QueryDispatcher") {
        queryExecutor.asCoroutineDispatcher()
    } as CoroutineDispatcher
}

fun RoomDatabase.getTransactionDispatcher(): CoroutineDispatcher {
    return backingFieldMap.getOrPut("TransactionDispatcher") {
        transactionExecutor.asCoroutineDispatcher()
    } as CoroutineDispatcher
}
