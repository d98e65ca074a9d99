package app.support

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * A request that runs only when subscribed: execute() runs on [dispatcher] and its result or
 * failure is delivered on [context].
 */
abstract class CoroutineCall<T>(
    private val dispatcher: CoroutineDispatcher,
    private val context: CoroutineContext
) {
    abstract suspend fun execute(): T

    /**
     * Each subscribe runs execute() again, and the returned Job can cancel it.
     */
    fun subscribe(onError: (Throwable) -> Unit, onSuccess: (T) -> Unit): Job =
        CoroutineScope(context).launch {
            val result = try {
                withContext(dispatcher) { execute() }
            } catch (e: Exception) {
                onError(e)
                return@launch
            }
            // Called outside the try, so an exception thrown by onSuccess is never passed to
            // onError.
            onSuccess(result)
        }
}
