/*
 * Single network entry point. A private Retrofit interface declares every endpoint as a JSON POST
 * returning an RxJava Observable, one client instance is built when the object is first used, and
 * public functions forward to it. Each request passes through an interceptor that swaps its URL
 * for the one LoginHelper derives from it. Results arrive as BaseBean wrappers, except the trend
 * list, and nothing is sent until a caller subscribes.
 */
package com.caltevex.aiqingceshi.common.net

import com.caltevex.aiqingceshi.common.base.BaseBean
import com.caltevex.aiqingceshi.common.data.Constant
import com.caltevex.aiqingceshi.common.util.LoginHelper
import com.caltevex.aiqingceshi.consult.DoctorBean
import com.caltevex.aiqingceshi.home.TestBean
import com.caltevex.aiqingceshi.moments.trendsDetail.CommentBean
import com.caltevex.aiqingceshi.moments.trendsDetail.TrendsDetailInfoBean
import com.caltevex.aiqingceshi.moments.trendsList.TopicListData
import com.caltevex.aiqingceshi.moments.trendsList.TrendsListBean
import com.caltevex.aiqingceshi.moments.trendsList.ZanResult
import com.caltevex.aiqingceshi.splash.GlobalInfo
import com.caltevex.aiqingceshi.user.country.model.CountryListBean
import com.caltevex.aiqingceshi.user.info.ChangeHeadBean
import com.caltevex.aiqingceshi.user.login.model.LoginBean
import com.caltevex.aiqingceshi.user.register.model.PhoneIsExist
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import java.io.File

/** 所有接口请求：请求体为 CallRequest 的 json，地址带上 LoginHelper 的签名参数 */
object RetrofitUtils {

    /**
     * Paths are relative, so each one resolves against Constant.API_BASE; Gson serializes the
     * request objects into the JSON body and parses responses back into the declared types.
     */
    private interface Api {
        @POST("globalInfo") fun fetchGlobalInfo(@Body req: CallRequest.FetchGlobalInfo): Observable<BaseBean<GlobalInfo>>
        @POST("login") fun login(@Body req: CallRequest.Login): Observable<BaseBean<LoginBean>>
        @POST("otherLogin") fun otherLogin(@Body req: CallRequest.OtherLogin): Observable<BaseBean<LoginBean>>
        @POST("sendCode") fun sendCode(@Body req: CallRequest.SendCode): Observable<BaseBean<Any>>
        @POST("checkPhoneIsExist") fun checkPhoneIsExist(@Body req: CallRequest.CheckPhoneIsExist): Observable<BaseBean<PhoneIsExist>>
        @POST("register") fun register(@Body req: CallRequest.Register): Observable<BaseBean<Any>>
        @POST("forget") fun forget(@Body req: CallRequest.Forget): Observable<BaseBean<Any>>
        @POST("testList") fun fetchTestList(@Body req: CallRequest.FetchTestList): Observable<BaseBean<List<TestBean>>>
        @POST("doctorList") fun fetchDoctorList(@Body req: CallRequest.FetchDoctorList): Observable<BaseBean<List<DoctorBean>>>
        @POST("setUserInfo") fun setUserInfo(@Body req: CallRequest.SetUserInfo): Observable<BaseBean<Any>>
        /**
         * Multipart upload: the type travels as a plain-text part and the file as a separately
         * built part.
         */
        @Multipart @POST("changeHead") fun changeHead(@Part("type") type: RequestBody, @Part file: MultipartBody.Part): Observable<BaseBean<ChangeHeadBean>>
        @POST("countryList") fun fetchCountryList(@Body req: CallRequest.FetchCountryList): Observable<BaseBean<CountryListBean>>
        /**
         * The body is parsed straight into TrendsListBean rather than into a BaseBean wrapper.
         */
        @POST("trendList") fun fetchTrendList(@Body req: CallRequest.FetchTrendsList): Observable<TrendsListBean>
        @POST("topicList") fun fetchTopicList(@Body req: CallRequest.FetchtopicList): Observable<BaseBean<TopicListData>>
        @POST("like") fun doLikeAction(@Body req: CallRequest.LikeAction): Observable<BaseBean<ZanResult>>
        @POST("trendDetail") fun fetchTrendsDetail(@Body req: CallRequest.FetchTrendsDetails): Observable<BaseBean<TrendsDetailInfoBean>>
        @POST("comments") fun fetchComments(@Body req: CallRequest.FetchComments): Observable<BaseBean<List<CommentBean>>>
        @POST("publishTrend") fun publishTrend(@Body req: CallRequest.PublishTrend): Observable<BaseBean<Any>>
    }

    /**
     * Built once for the object's lifetime; the OkHttp client and its interceptor are shared by
     * every call.
     */
    private val api: Api = Retrofit.Builder()
            .baseUrl(Constant.API_BASE)
            .client(OkHttpClient.Builder().addInterceptor { chain ->
                val request = chain.request()
                // Each outgoing URL, query included, is passed whole to getSuffix, and the request
                // is rebuilt with the returned URL; method, headers and body are kept.
                chain.proceed(request.newBuilder().url(LoginHelper.instance.getSuffix(request.url().toString())).build())
            }.build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(Api::class.java)

    /**
     * These forwarders expose the private interface and return the Observable unchanged, so
     * callers choose threads and dispose subscriptions themselves.
     */
    fun fetchGlobalInfo(req: CallRequest.FetchGlobalInfo) = api.fetchGlobalInfo(req)
    fun login(req: CallRequest.Login) = api.login(req)
    fun otherLogin(req: CallRequest.OtherLogin) = api.otherLogin(req)
    fun sendCode(req: CallRequest.SendCode) = api.sendCode(req)
    fun checkPhoneIsExist(req: CallRequest.CheckPhoneIsExist) = api.checkPhoneIsExist(req)
    fun register(req: CallRequest.Register) = api.register(req)
    fun forget(req: CallRequest.Forget) = api.forget(req)
    fun fetchTestList(req: CallRequest.FetchTestList) = api.fetchTestList(req)
    fun fetchDoctorList(req: CallRequest.FetchDoctorList) = api.fetchDoctorList(req)
    fun setUserInfo(req: CallRequest.SetUserInfo) = api.setUserInfo(req)
    fun fetchCountryList(req: CallRequest.FetchCountryList) = api.fetchCountryList(req)
    fun fetchTrendList(req: CallRequest.FetchTrendsList) = api.fetchTrendList(req)
    fun fetchTopicList(req: CallRequest.FetchtopicList) = api.fetchTopicList(req)
    fun doLikeAction(req: CallRequest.LikeAction) = api.doLikeAction(req)
    fun fetchTrendsDetail(req: CallRequest.FetchTrendsDetails) = api.fetchTrendsDetail(req)
    fun fetchComments(req: CallRequest.FetchComments) = api.fetchComments(req)
    fun publishTrend(req: CallRequest.PublishTrend) = api.publishTrend(req)

    /** 上传头像：type 与图片文件以 multipart 发送 */
    fun changeHead(req: CallRequest.ChangeHead, file: File) = api.changeHead(
            RequestBody.create(MediaType.parse("text/plain"), req.type),
            MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("image/jpeg"), file)))
}
