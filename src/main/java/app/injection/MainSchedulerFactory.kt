package app.injection

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/** The main-thread scheduler of the component. */
object MainSchedulerFactory {
    @JvmStatic
    fun get(module: Any?): Scheduler = AndroidSchedulers.mainThread()
}
