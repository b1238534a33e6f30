package app.db.coroutines

import android.os.CancellationSignal
import androidx.room.RoomDatabase
import java.util.concurrent.Callable
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Runs a blocking Room callable from a coroutine on a fitting dispatcher, so the caller suspends
 * instead of blocking.
 */
abstract class CoroutinesRunner {

    companion object {

        @JvmStatic
        suspend fun <R> execute(
            db: RoomDatabase,
            inTransaction: kotlin.Boolean,
            cancellationSignal: CancellationSignal?,
            callable: Callable<R>,
        ): R {

            // Already inside a transaction on this thread: run directly.
            if (db.isOpen && db.inTransaction()) {
                // Room transactions belong to their thread, so the call stays on this thread to
                // remain inside the open transaction.
                return callable.call()
            }

            // Use the dispatcher of an enclosing transaction context, if any.
            val dispatcher = coroutineContext[TransactionContextElement]?.transactionDispatcher
                ?: if (inTransaction) {
                    db.getTransactionDispatcher()
                } else {
                    db.getQueryDispatcher()
                }

            // Exceptions from the callable are rethrown to the suspended caller.
            return suspendCancellableCoroutine { continuation ->
                val job = GlobalScope.launch(dispatcher) {
                    try {
                        continuation.resume(callable.call())
                    } catch (exception: Throwable) {
                        continuation.resumeWithException(exception)
                    }
                }

                // Cancelling the caller also cancels the query through the signal and stops the
                // launched job.
                continuation.invokeOnCancellation {
                    cancellationSignal?.cancel()
                    job.cancel()
                }
            }
        }
    }
}
