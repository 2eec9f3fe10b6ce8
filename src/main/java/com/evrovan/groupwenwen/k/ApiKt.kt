/*
 * Adds an Observable extension that runs the work on the IO scheduler and delivers every callback
 * on the Android main thread, so callers can update views inside them.
 */
@file:JvmName("ApiKt")

package com.evrovan.groupwenwen.k

import android.util.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * If no onError is passed, errors are only logged. Disposing the returned Disposable stops further
 * delivery.
 */
fun <T> Observable<T>.request(onError: (Throwable) -> Unit = { Log.d("Api.Observable", "exception", it) },
                onNext: (T) -> Unit,
                onComplete: () -> Unit = {}): Disposable {
    return this
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                    { onNext.invoke(it) },
                    { onError.invoke(it) },
                    { onComplete.invoke() }
            )
}
