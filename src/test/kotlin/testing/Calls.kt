package testing

import app.network.ApiClient
import app.support.CoroutineCall
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Subscribes and idles the main looper until the result or the failure is delivered there. */
fun <T> CoroutineCall<T>.resultOnMain(): Result<T> {
    var result: Result<T>? = null
    // The failure callback comes first and the success callback second.
    subscribe({ result = Result.failure(it) }, { result = Result.success(it) })
    idleMainUntil { result != null }
    // This throws on "!!" if nothing arrived within the ten seconds.
    return result!!
}

/**
 * Idles the main looper until the condition holds, for at most ten seconds, moving its clock on
 * by [advanceMillis] at each step.
 */
fun idleMainUntil(advanceMillis: Long = 0, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        ShadowLooper.idleMainLooper(advanceMillis, TimeUnit.MILLISECONDS)
        // The sleep lets work on other threads post to the main looper.
        Thread.sleep(5)
    }
    // Runs what is already due, whether the condition held or time ran out.
    ShadowLooper.idleMainLooper()
}

/** An API of the app, as the program builds it. */
inline fun <reified T> api(): T = ApiClient.getRetrofit().create(T::class.java)
