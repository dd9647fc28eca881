/*
 * Callbacks through which HomePresenter delivers a loaded test list or a failure message.
 */
package com.caltevex.aiqingceshi.home

interface IHomeView {

    fun onTestListFetched(testList: List<TestBean>)
    fun onFetchTestListFailed(msg: String?)

}
