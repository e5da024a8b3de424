/*
 * Wraps Retrofit's RxJava 2 call adapters so that any failure of an adapted call reaches
 * subscribers as a RetrofitException. get() asks the stock factory first and wraps the adapter it
 * returns. Wrapper keeps the delegate's response type, and in adapt() it routes each error through
 * RetrofitException.from, which returns an existing RetrofitException unchanged.
 */
package app.network

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.lang.reflect.Type

/**
 * RxJava 2 call adapter whose streams fail with RetrofitException instead of the raw
 * HttpException / IOException.
 */
class ErrorHandlingCallAdapterFactory : CallAdapter.Factory() {
    private val original = RxJava2CallAdapterFactory.create()

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // A null delegate means the return type is not an Rx type, so Retrofit moves on to its
        // next call adapter factory.
        val delegate = original.get(returnType, annotations, retrofit) ?: return null
        @Suppress("UNCHECKED_CAST")
        return Wrapper(delegate as CallAdapter<Any, Any>, retrofit)
    }

    private class Wrapper(val delegate: CallAdapter<Any, Any>, val retrofit: Retrofit) : CallAdapter<Any, Any> {
        override fun responseType(): Type = delegate.responseType()

        override fun adapt(call: Call<Any>): Any {
            val wrap = { t: Throwable -> RetrofitException.from(t, retrofit) }
            // Only the five RxJava 2 stream types are rewrapped; any other adapted value passes
            // through with its errors unchanged.
            return when (val adapted = delegate.adapt(call)) {
                is Observable<*> -> adapted.onErrorResumeNext { t: Throwable -> Observable.error(wrap(t)) }
                is Single<*> -> adapted.onErrorResumeNext { t: Throwable -> Single.error(wrap(t)) }
                is Maybe<*> -> adapted.onErrorResumeNext { t: Throwable -> Maybe.error(wrap(t)) }
                is Flowable<*> -> adapted.onErrorResumeNext { t: Throwable -> Flowable.error(wrap(t)) }
                is Completable -> adapted.onErrorResumeNext { t: Throwable -> Completable.error(wrap(t)) }
                else -> adapted
            }
        }
    }
}
