/*
 * Collects a presenter's Rx subscriptions so they can be cancelled together.
 */
package com.caltevex.aiqingceshi.common.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BasePresenter {

    private val disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    open fun dispose() {
        // clear, unlike dispose, leaves the container usable for later additions.
        disposables.clear()
    }
}
