package com.caltevex.aiqingceshi.h5

interface WebViewClientClickListener{

    /**
     * 打开H5
     */
    fun OpenH5(params: H5JsBean.H5JsCmd.Params)

    /**
     * 课程列表
     */
    fun course_list()

    /**
     * 活动详情
     * @param id 活动id
     */
    fun active_detail(id:String)

    /**
     * 跳转在线挂号页面,发消息
     */
    fun contactYi()

    /**
     * 打开某个话题
     * @param topic_id 话题id
     */
    fun OpenTopicDetail(topic_id: String)

    /**
     * 打开话题成员
     * @param id 话题id
     */
    fun OpenMember(id: String)


    /**
     * 发布帖子
     */
    fun SendTrend()

    /**
     * 发布帖子
     * <br />
     * [share] 分享数据
     */
    fun SendResultTrend(share: ShareData?)

    /**
     * 发送信息给专家，服务号信息
     * <br />
     * params:{@param account 专家微信号}{@param expert_name 专家姓名}{@param department 科室}{@param title 专家称号信息}{@param hospital 专家医院}{@param image 专家头像}
     */
    fun SendInfo(params: H5JsBean.H5JsCmd.Params)

    /**
     * 跳转到专家列表页
     * <br />
     * params:{@param id 专家id}{@param department 科室}{@param title 专家称号信息}{@param hospital 专家医院}
     */
    fun SearchList(params: H5JsBean.H5JsCmd.Params)

    /**
     * 打开专家主页
     * <br />
     * params:{@param id 专家id}{@param name 专家名称}{@param image 专家头像}
     */
    fun OpenExpertsHome(params: H5JsBean.H5JsCmd.Params)

    /**
     * 测试
     */
    fun OpenTest(params: H5JsBean.H5JsCmd.Params)

    /**
     * 聊天
     */
    fun chat(id: Int, toUid: Int, canTalk: Int, accessToken: String)

    /**
     * 团队聊天
     */
    fun chatTeam(tid: Int, doctorId: Int)

    /**
     * 跳转至登录
     */
    fun jumpLogin()

    /**
     * 打开某个电台
     */
    fun OpenFmDetail(id: Int)

    /**
     * 打开文章列表
     */
    fun OpenArticle()

    /**
     * 打开内容列表
     */
    fun OpenFmList()

    /**
     * 发送给服务号预约回复
     *
     * @param to_uid 服务号账号
     */
    fun sendSubSriptTimeMessage(to_uid: String)

    /**
     * 问诊支付
     */
    fun pay(jsData: H5JsBean.H5JsCmd.Params)

    /**
     * 打赏
     */
    fun pay_receipt(jsData: H5JsBean.H5JsCmd.Params)

    /**
     * 课程报名支付
     */
    fun pay_course(jsData: H5JsBean.H5JsCmd.Params)

    /**
     * 阅读信件fragment跳转
     */
    fun ydlNative(jsData: H5JsBean.H5JsCmd)

    /**
     * 跳转订单详情
     */
    fun OpenOrderDetail(params: H5JsBean.H5JsCmd.Params)

    /**
     * 跳转专家产品-我要提问
     */
    fun ExpertProduct(params: H5JsBean.H5JsCmd.Params)

    /**
     * 跳转我的订单页面-指定跳转到预约挂号
     */
    fun Order(params: H5JsBean.H5JsCmd.Params)

    /**
     * 跳转到经验下单-根据专家id和产品类别进入经验下单流程中
     */
    fun ToOrderCt(params: H5JsBean.H5JsCmd.Params)

    /**
     * 显示接待医生列表
     * <br />
     * params: {@param img_head 图片头像}{@param title 标题：接诊XX情况}{@param des 难题描述}{@param name 姓名}{@param order_id 订单id}
     */
    fun ShowDocList(params: H5JsBean.H5JsCmd.Params)

    /**
     * 好评必赞
     */
    fun GoodExpert()

    /**
     * 点击复制微信号
     * <br />
     * params:{@param weixin 专家微信号}
     */
    fun CopyWechat(params: H5JsBean.H5JsCmd.Params)

    /**
     *点击前去添加
     */
    fun GoweChat()

    /**
     * 问诊详情
     */
    fun ListenOrderDetail(params: H5JsBean.H5JsCmd.Params)

    /**
     * 问诊详情页中点击后跳转
     */
    fun DetailSub(params: H5JsBean.H5JsCmd.Params)

    /**
     * 打开经验问诊协议页
     */
    fun OpenAgreement(params: H5JsBean.H5JsCmd.Params)

    /**
     * 修改评价
     */
    fun ModifyEval(params: H5JsBean.H5JsCmd.Params)

    /**
     * 查看评价
     */
    fun VistEval(params: H5JsBean.H5JsCmd.Params)

    /**
     * 商品播放音频
     */
    fun playCourse(params: H5JsBean.H5JsCmd.Params)

    /**
     * 试听
     */
    fun tryCourse(params: H5JsBean.H5JsCmd.Params)

    /**
     * 课程评论
     */
    fun courseComment(params: H5JsBean.H5JsCmd.Params)

    /**
     * 播放录音
     * @param jsData 播放的地址URL拼接在{@param voice}，其他参数没用
     */
    fun listen_tel(jsData: H5JsBean.H5JsCmd.Params)

    /**
     * 声音播报文本内容
     * @param params {@param name,message}两个一起使用
     */
    fun voice_broadcast(params: H5JsBean.H5JsCmd.Params)

    /**
     * 打电话
     * <br />
     * params:{@param phoneNumber 电话号码}
     */
    fun tel(params: H5JsBean.H5JsCmd.Params)
}
