/*
 * Serves two kinds of object behind one DelegateProvider. Kind 0 gives an HTTP client wrapper, and
 * any other kind gives the main-thread scheduler. AppModule builds one provider of each kind.
 */
package app.injection

import app.http.ClientBuilder
import app.http.HttpClient as ClientInterceptor
import inject.DelegateProvider
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

class SchedulerProvider(val module: AppContext, val kind: Int) : DelegateProvider<Any> {

    // Kind 0 builds the client, any other kind yields the main-thread scheduler.
    override fun get(): Any {
        return when (kind) {
            0 -> {
                // A new builder and client are made on every get(), with nothing cached.
                val builder = ClientBuilder()
                ClientInterceptor(builder)
            }
            else -> mainThreadScheduler(module)
        }
    }

    companion object {
        @JvmStatic
        fun mainThreadScheduler(module: AppContext): Scheduler {
            // This is Android's scheduler for the main looper.
            return AndroidSchedulers.mainThread()
        }
    }
}
