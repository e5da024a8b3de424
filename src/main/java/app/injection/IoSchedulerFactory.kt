package app.injection

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/** The io scheduler of the component. */
object IoSchedulerFactory {
    @JvmStatic
    fun get(module: Any?): Scheduler = Schedulers.io()
}
