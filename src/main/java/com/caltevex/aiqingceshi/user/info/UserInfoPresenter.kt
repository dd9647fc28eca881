/*
 * Sends profile changes to the server and reports the outcome to an IUserInfoView. Each call
 * builds a request through CallRequest, runs it on the io scheduler, delivers the reply on the
 * Android main thread and registers the subscription with addDisposable. A reply with code 0
 * counts as success. Any other code goes to onFailed with the server message, and a stream error
 * goes to onFailed with the network_error string.
 */
package com.caltevex.aiqingceshi.user.info

import android.content.Context

import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.base.BaseBean
import com.caltevex.aiqingceshi.common.base.BasePresenter
import com.caltevex.aiqingceshi.common.net.CallRequest
import com.caltevex.aiqingceshi.common.net.RetrofitUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

class UserInfoPresenter(val context: Context) : BasePresenter() {
    /**
     * Nullable, so replies that arrive while it is unset are dropped.
     */
    var callback: IUserInfoView? = null

    fun changeName(name: String) {
        addDisposable(
            RetrofitUtils.setUserInfo(CallRequest.SetUserInfo("nickName", name))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseBean<Any>> {
                    if (it.code == 0) {
                        // Reports the name that was sent, not a value read back from the reply.
                        callback?.onNameChanged(name)
                    } else {
                        callback?.onFailed(it.msg ?: "")
                    }
                }, Consumer {
                    callback?.onFailed(context.getString(R.string.network_error))
                })
        )
    }

    fun changeHead(head: File) {
        addDisposable(
            RetrofitUtils.changeHead(CallRequest.ChangeHead(), head)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseBean<ChangeHeadBean>> {
                    if (it.code == 0) {
                        // A reply without data or url gives an empty string.
                        callback?.onHeadChanged(it.data?.url ?: "")
                    } else {
                        callback?.onFailed(it.msg ?: "")
                    }
                }, Consumer {
                    callback?.onFailed(context.getString(R.string.network_error))
                })
        )
    }
}
