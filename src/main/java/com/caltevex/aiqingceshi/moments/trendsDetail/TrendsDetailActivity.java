/*
 * Shows one feed post with its images or ad card, the avatars of users who liked it and its
 * comments, and lets a logged-in user toggle a like. onCreate builds state, binds the adapters,
 * then calls onRefresh, which asks TrendsDetailPresenter for the post. The presenter answers
 * through the ITrendsDetailView callbacks. A successful post response fills the views and then
 * requests comments, so comments load only after the post has loaded. Most other taps open a
 * dialog pointing to a download page. Leaving the screen hands the caller the list position and
 * the latest like state.
 */
package com.caltevex.aiqingceshi.moments.trendsDetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.caltevex.aiqingceshi.R;
import com.caltevex.aiqingceshi.common.base.BaseActivity;
import com.caltevex.aiqingceshi.common.base.BaseBean;
import com.caltevex.aiqingceshi.common.base.MyApplication;
import com.caltevex.aiqingceshi.common.data.Constant;
import com.caltevex.aiqingceshi.common.util.GlideApp;
import com.caltevex.aiqingceshi.common.util.LogUtil;
import com.caltevex.aiqingceshi.common.util.LoginHelper;
import com.caltevex.aiqingceshi.common.view.RecyclerViewForScrollView;
import com.caltevex.aiqingceshi.h5.H5Activity;
import com.caltevex.aiqingceshi.h5.H5Params;
import com.caltevex.aiqingceshi.moments.base.BaseViewHolder;
import com.caltevex.aiqingceshi.moments.trendsList.ZanResult;
import com.caltevex.aiqingceshi.user.register.InputPhoneActivity;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.loading.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh listener and shared click listener; comment rows and the liker strip
 * send their taps to onClick below.
 */
public class TrendsDetailActivity extends BaseActivity implements ITrendsDetailView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    @BindView(R.id.img_wennuan)
    ImageView ivLike;
    @BindView(R.id.text_content)
    TextView tvContent;
    @BindView(R.id.text_userName)
    TextView tvUserName;
    @BindView(R.id.img_sex)
    ImageView ivSex;
    @BindView(R.id.text_time)
    TextView tvTime;

    @BindView(R.id.item_recommend_from)
    TextView tvFrom;
    @BindView(R.id.text_huati)
    TextView tvHuati;

    @BindView(R.id.trend_detail_swl)
    SwipeRefreshLayout swl;
    @BindView(R.id.lin_content)
    LinearLayout linContent;
    @BindView(R.id.lin_nullTip)
    LinearLayout linNullTip;
    @BindView(R.id.rela_nullTip)
    RelativeLayout relNotExist;
    @BindView(R.id.lin_comment)
    LinearLayout linComment;

    @BindView(R.id.item_trend_info_title)
    TextView tvTrendInfoTitle;

    @BindView(R.id.recy_ico_list)
    RecyclerView rcvZanListImag;

    @BindView(R.id.list_img)
    RecyclerViewForScrollView rcvContentImags;
    @BindView(R.id.talk_recyView)
    RecyclerViewForScrollView rcvCommentsList;

    @BindView(R.id.item_recommend_trend_user_head_iv)
    ImageView ivUserHead;

    @BindView(R.id.text_guanzhu)
    TextView tvGuanzhu;//关注

    @BindView(com.caltevex.yaliceshi.R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.text_talk_num)
    TextView tvCommentNum;//评论数

    @BindView(R.id.item_recommend_trend_readed_tv)
    TextView tvReadNum;//阅读数
    @BindView(R.id.item_recommend_trend_zannum_tv)
    TextView tvZanNum; //点赞数

    @BindView(R.id.item_recommend_trend_ad_rel)
    RelativeLayout relTrendAd;
    @BindView(R.id.item_recommend_trend_ad_tv)
    TextView tvAdTitle;
    @BindView(R.id.item_recommend_trend_ad_iv)
    ImageView ivAd;

    @BindView(R.id.lin_zan_list1)
    RelativeLayout relZanlist;//帖子的赞集合
    @BindView(R.id.img_more)
    ImageView ivZanListMore;
    /**
     * Shown only for loads not started by the swipe gesture, and dismissed by both detail
     * callbacks.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Created in initDatas with this activity as its callback, and disposed in onDestroy.
     */
    private TrendsDetailPresenter mPresenter;

    private int page=1;//下次分页的页码，滑动到底部
    private int lastId=0;//分页需要 最后一条评论id，刷新时传0.
    private int direction;//评论排序方向
    private  boolean isRefresh;//是否刷新
    /**
     * Read from the "trend_id" extra, defaulting to 0, and used for the detail, comment and like
     * requests.
     */
    private int id; //trendsId
    /**
     * Read from the "position" extra (0 if absent) and only echoed back in the result Intent.
     */
    private int position; //列表中的位置
    /**
     * Stays 0 until a like toggle succeeds on this screen; the post's initial is_zan value does
     * not update it.
     */
    private int likeState=0;//是否点赞；  0 没有数据、1 点赞、2未点赞
    /**
     * Taken from the "comment_count" extra, not from the post response; isHasMore compares it with
     * the number of comments loaded.
     */
    private int commentCount;//评论总数

    /**
     * Avatar positions 0 to 6 show heads and position 7 shows the "more" icon.
     */
    private final int zan_max_num=7;//最多显示7个点赞头像
    private boolean hasMore;//是否加载更多

    /**
     * Passed to setResult whenever the screen closes through back or the home arrow.
     */
    public static final int RESULT_CODE=10001;
    public static final int REQUEST_CODE=2;

    /**
     * Set from each successful detail response; fillContent and its image and ad helpers read it,
     * and they run only when it is non-null.
     */
    private TrendsDetailInfoBean.TrendBody mTrendBody;

    //动态内容的其他图片集合
    private CommonAdapter<TrendsDetailInfoBean.IMage> imagsContentAdapter;
    /**
     * An empty list from initDatas until fillImageContent replaces it with the post's big_attach
     * list.
     */
    private List<TrendsDetailInfoBean.IMage> contentImags;

    //点赞的列表
    private CommonAdapter<TrendsDetailInfoBean.ZanImg> zanImgListAdapter;
    /**
     * An empty list from initDatas until a detail response with at least one liker replaces it
     * with that response's members.
     */
    private List<TrendsDetailInfoBean.ZanImg> zanMembers;

    //评论列表
    private CommonAdapter<CommentBean> commentListAdapter;
    /**
     * The same list instance for the whole screen: it is cleared on page 1, appended to, and
     * handed to the adapter.
     */
    private List<CommentBean> comments;

    /**
     * Opens the detail for a post id together with the comment count the caller already knows;
     * with no position extra, the result later reports position 0.
     */
    public static void start(Activity activity, int id, int comment_count) {
        Intent intent = new Intent(activity, TrendsDetailActivity.class);
        intent.putExtra("trend_id", id);
        intent.putExtra("comment_count", comment_count);
        activity.startActivity(intent);
    }

    /**
     * Works like start, but also passes the caller's list position, which setResultForActivity
     * puts back into the result Intent.
     */
    public static void startForResult(Activity activity, int id, int comment_count, int position) {
        Intent intent = new Intent(activity, TrendsDetailActivity.class);
        intent.putExtra("trend_id", id);
        intent.putExtra("comment_count", comment_count);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trend_details);
        // Binding must happen before anything below touches the @BindView fields.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // initDatas must run before initViews, because the adapters are built on the lists it
        // allocates and the presenter must exist before onRefresh sends the first request.
        initDatas();
        initViews();
        // The first load goes through the same path as a swipe refresh; the layout is not
        // refreshing yet, so the loading dialog is shown.
        onRefresh();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // The home arrow sets the same result as back before finishing.
                setResultForActivity();
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds three lists, each backed by a CommonAdapter whose convert fills one row; they start
     * on the lists from initDatas and later receive new data through setDatas.
     */
    private void initViews() {
        swl.setOnRefreshListener(this);
        swl.setColorSchemeResources(R.color.colorAccent);
        linComment.setOnClickListener(this);

        LinearLayoutManager imagsLayoutManager = new LinearLayoutManager(this);
        rcvContentImags.setLayoutManager(imagsLayoutManager);
        imagsContentAdapter = new CommonAdapter<TrendsDetailInfoBean.IMage>(this, R.layout.item_image, contentImags) {
            @Override
            void convert(BaseViewHolder holder, int position, TrendsDetailInfoBean.IMage data) {
                holder.setImageWithUrl(R.id.img_img, data.url);
            }
        };
        rcvContentImags.setAdapter(imagsContentAdapter);

        LinearLayoutManager zanLayoutManager = new LinearLayoutManager(this);
        zanLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        zanImgListAdapter = new CommonAdapter<TrendsDetailInfoBean.ZanImg>(this, R.layout.item_circleimg, zanMembers) {
            @Override
            void convert(BaseViewHolder holder, int position, TrendsDetailInfoBean.ZanImg data) {
                // Example: with 10 likers, positions 0 to 6 load each head URL and position 7
                // shows the "more" icon instead of that liker's head.
                if (position == zan_max_num) {
                    holder.setImageSourceWithCircle(R.id.img_ico, R.mipmap.newsfeed_zan_more);
                } else if (position<=zan_max_num) {
                    holder.setHeadImageWithUrl(R.id.img_ico, data.head);
                }
            }
        };
        rcvZanListImag.setLayoutManager(zanLayoutManager);
        rcvZanListImag.setAdapter(zanImgListAdapter);


        LinearLayoutManager commentsLayoutManager = new LinearLayoutManager(this);
        rcvCommentsList.setLayoutManager(commentsLayoutManager);
        commentListAdapter = new CommonAdapter<CommentBean>(this, R.layout.item_talk_list, comments) {
            @Override
            void convert(BaseViewHolder holder, int position, CommentBean data) {

                //评论头像
                holder.setHeadImageWithUrl(R.id.item_recommend_trend_user_head_iv, data.getHeader());
                //评论人昵称
                holder.setText(R.id.text_userName, data.getName());

                holder.setText(R.id.text_time, data.getTime_str());

                //评论人性别
                holder.setImageSource(R.id.img_comment_sex, data.getGender() == 1 ? R.mipmap.male : R.mipmap.female);

                //评论人内容
                if (!TextUtils.isEmpty(data.getTo_content())) {
                    //有回复
                    holder.setVisibility(R.id.lin_reply,View.VISIBLE);
                    holder.setVisibility(R.id.text_reply,View.VISIBLE);
                    // A row with to_content is a reply: the main text becomes
                    // "回复<to_name>：content" and the quoted text goes into text_reply.
                    String toContent="";
                    // Length is tested on the trimmed text but cut from the original. For example,
                    // a 45-character quote shows its first 30 characters plus "..." and reveals
                    // the "view all" link, while a quote of 30 characters or fewer shows in full
                    // and hides the link.
                    if (data.getTo_content().trim().length() > 30) {
                        toContent =  "<font color='#0099cc'>" + data.getTo_name() + "：</font>" + data.getTo_content().substring(0, 30) + "...";
                        holder.setVisibility(R.id.text_all, View.VISIBLE);
                        // The "view all" link is handled in onClick, which opens the download
                        // dialog.
                        holder.setOnClickListener(R.id.text_all, TrendsDetailActivity.this); //查看全部
                    } else {
                        toContent =  "<font color='#0099cc'>" + data.getTo_name() + "：</font>" + data.getTo_content();
                        // Hidden explicitly because rows are recycled, and an earlier long quote
                        // may have made the link visible.
                        holder.setVisibility(R.id.text_all, View.GONE);
                    }
                    holder.setText(R.id.text_comment_content, Html.fromHtml("回复" +
                            "<font color='#0099cc'>" + data.getTo_name() + "：</font>" +
                            data.getContent()));

                    holder.setText(R.id.text_reply, Html.fromHtml(toContent));

                } else {
                    //无回复
                    holder.setVisibility(R.id.lin_reply,View.GONE);
                    // A plain setText here, so a comment that is not a reply gets no HTML
                    // interpretation.
                    holder.setText(R.id.text_comment_content, data.getContent());
                }

                //是否官方咨询师
                if (data.getUser_type() != 1) {
                    // Any user_type other than 1 gets the counselor badge and a chat link; type 1
                    // hides both.
                    holder.setVisibility(R.id.text_official, View.VISIBLE);
                    holder.setText(R.id.text_official, "咨询师");
                    holder.setVisibility(R.id.text_chat, View.VISIBLE);//去聊天
                    holder.setOnClickListener(R.id.text_chat, TrendsDetailActivity.this);
                } else {
                    // Both are hidden here because a recycled row may still carry them from a
                    // counselor row.
                    holder.setVisibility(R.id.text_chat, View.GONE);
                    holder.setVisibility(R.id.text_official, View.GONE);
                }

                // Only the last row shows the footer. For example, with 10 loaded comments
                // position 9 shows it and positions 0 to 8 hide it.
                if (position == commentListAdapter.getItemCount() - 1) {
                    LogUtil.INSTANCE.d("position: " + position + " data size: " + commentListAdapter.getItemCount());

                    holder.setVisibility(R.id.item_trend_load_more_rel, View.VISIBLE);
                    // With a commentCount of 25 and 10 comments loaded, the footer shows a
                    // tappable prompt, and that tap opens the download dialog rather than fetching
                    // another page.
                    if (isHasMore()) {
                        holder.setText(R.id.item_trend_load_more_tv, "点击加载更多");
                        holder.setOnClickListener(R.id.item_trend_load_more_rel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDownloadDialog(getString(R.string.moment_hint));
                            }
                        });
                    } else {
                        holder.setText(R.id.item_trend_load_more_tv, Html.fromHtml("<font color='#B6B6B6'>"+ "没有更多了"+ "</font>"));
                        // The "no more" state also turns off the footer's click.
                        holder.setClickable(R.id.item_trend_load_more_rel, false);
                    }
                } else {
                    holder.setVisibility(R.id.item_trend_load_more_rel, View.GONE);
                }

                // These row taps share the activity's onClick, which picks a download message by
                // view id.
                holder.setOnClickListener(R.id.lin_body, TrendsDetailActivity.this); //评论内容
                holder.setOnClickListener(R.id.item_trend_user_head_rel, TrendsDetailActivity.this);//评论人头像
                holder.setOnClickListener(R.id.img_comment_zan, TrendsDetailActivity.this);//评论点赞

            }
        };
        rcvCommentsList.setAdapter(commentListAdapter);
    }

    /**
     * ButterKnife (and onClick, for the comment bar) sends taps on these three ids here: the
     * comment bar and the input open the download dialog, and the heart toggles the like.
     */
    @OnClick({R.id.lin_comment, R.id.edit_content, R.id.img_wennuan})
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.lin_comment:
                showDownloadDialog("下载心理咨询壹点灵App，跟ta互动私聊");
                break;
            case R.id.edit_content:
                showDownloadDialog("下载心理咨询壹点灵App，跟ta互动私聊");
                break;
            case R.id.img_wennuan:
                doLikeAction(id);
                break;
        }
    }

    /**
     * A logged-in user's toggle goes to the presenter, and the answer arrives in
     * onDoLikeActionFetchedResult; anyone else is sent to phone registration and no request is
     * made.
     */
    private void doLikeAction(int trendId) {
        if (LoginHelper.Companion.getInstance().isLogin()) {
            mPresenter.doLikeAction(trendId);
        } else {
            InputPhoneActivity.Companion.start(this, "register", null);
            LogUtil.INSTANCE.d("start InputPhoneActivity");
        }
    }

    /**
     * Resets paging and like state, wires the presenter callback and reads the intent extras; any
     * missing extra defaults to 0.
     */
    private void initDatas() {
        page = 1;
        lastId = 0;
        direction = 0;
        isRefresh = false;
        likeState = 0;
        mPresenter = new TrendsDetailPresenter();
        mPresenter.setCallBack(this);
        mLoadingDialog = new LoadingDialog(this);
        contentImags=new ArrayList<>();
        zanMembers = new ArrayList<>();
        comments = new ArrayList<>();
        id = getIntent().getIntExtra("trend_id", 0);
        commentCount = getIntent().getIntExtra("comment_count", 0);
        position = getIntent().getIntExtra("position", 0);
    }

    /**
     * The dialog is skipped while the swipe spinner is already showing, so the user never sees two
     * progress indicators; both are cleared in the detail callbacks.
     */
    private void fetchTrendsDetailsInfo() {
        if (!swl.isRefreshing()) {
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.show();
        }
        mPresenter.fetchTrendsDetails(id);
    }

    /**
     * Page number, last comment id and sort direction go out together; onRefresh resets page to 1
     * and lastId to 0 before this runs.
     */
    private void fetchComments() {
        mPresenter.fetchCommentsDatas(id, page, lastId, direction);
    }

    @Override
    public void onTrendsDetailFetched(BaseBean<TrendsDetailInfoBean> trendsDetailInfoBean) {

        // Both progress indicators are cleared first, whatever the response code.
        if (swl.isRefreshing()) {
            swl.setRefreshing(false);
        }

        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        LogUtil.INSTANCE.d("get detail resp: " + trendsDetailInfoBean.toString());

        // Code 0 means success. Comments are requested only from this branch, so a failed or
        // missing post never loads comments.
        if (trendsDetailInfoBean.getCode() == 0) {
            mTrendBody = trendsDetailInfoBean.getData().active;
            //动态本身内容
            if (mTrendBody != null) {
                fillContent();
            }

            //赞集合
            if (trendsDetailInfoBean.getData().members != null && trendsDetailInfoBean.getData().members.size()>0) {
                zanMembers = trendsDetailInfoBean.getData().members;
                resetZanlist();
            }

            //评论集合
            fetchComments();

        } else if (trendsDetailInfoBean.getCode() == -300011) { //数据不存在
            // Swaps the content area for the not-found panel, and no comments are requested in
            // this case.
            linContent.setVisibility(View.GONE);
            relNotExist.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands the shared comments list to the adapter and redraws every row, which also moves the
     * load-more footer to the new last row.
     */
    private void resetCommentList() {
            commentListAdapter.setDatas(comments);
            commentListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the liker strip and its "more" arrow and sends taps on the strip to onClick.
     */
    private void resetZanlist() {
            //是否有赞
            relZanlist.setVisibility(View.VISIBLE);
            relZanlist.setOnClickListener(this);
            ivZanListMore.setVisibility(View.VISIBLE);//帖子点赞更多
        zanImgListAdapter.setDatas(zanMembers.size() > zan_max_num + 1 ? zanMembers.subList(0, zan_max_num + 1) : zanMembers);
        zanImgListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTrendsDetailFetchFailed(Throwable e) {

        // Clears both progress indicators and shows a short failure toast; whatever content is
        // already on screen stays.
        if (swl.isRefreshing()) {
            swl.setRefreshing(false);
        }

        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        Toast.makeText(this,"获取数据失败",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCommentsListFetched(BaseBean<List<CommentBean>> commentsBean) {
        if (commentsBean.getCode() == 0) {
            LogUtil.INSTANCE.d("get resp: " + String.valueOf(commentsBean.getData()) + " page= " + page);

            // Page 1 replaces the earlier comments, so a refresh does not duplicate them; later
            // pages append.
            if (page == 1) {
                comments.clear();
                commentListAdapter.notifyDataSetChanged();
            }

            // Only a non-empty page redraws the list.
            if (commentsBean.getData() != null && commentsBean.getData().size() > 0) {
                comments.addAll(commentsBean.getData());
                resetCommentList();
            }
        }
    }

    @Override
    public void onCommentsListFetchedFailed(Throwable e) {
    }

    @Override
    public void onDoLikeActionFetchedResult(BaseBean<ZanResult> zanResultBaseBean) {
        // Status 1 means the post is now liked and status 2 means it is now unliked; likeState and
        // the heart icon follow it. Any other status or a non-zero code leaves both unchanged.
        if (zanResultBaseBean.getCode() == 0) {
            switch (zanResultBaseBean.getData().status) {
                case 1:
                    likeState = 1;
                    ivLike.setImageResource(R.mipmap.newsfeed_like_sel);
                    break;
                case 2:
                    likeState = 2;
                    ivLike.setImageResource(R.mipmap.newsfeed_like);
                    break;
            }
        }
    }

    private boolean isHasMore() {
        LogUtil.INSTANCE.d("comment count: " + commentCount + " comment size: " + comments.size());
        // Example: a commentCount of 12 with 12 comments loaded gives false, so the footer reads
        // "没有更多了".
        return (commentCount > comments.size());
    }

    private void preLoadComments() {
        page++;
        lastId = comments.get(comments.size() - 1).getId();
        fetchComments();
    }

    private void showDownloadDialog(String msg) {
        // The positive button records a "download_experts" analytics event and opens H5Activity on
        // the download URL from the app's global info, falling back to Constant's APP_DOWNLOAD_URL
        // when that URL is null.
        new MaterialDialog.Builder(this)
                .content(msg)
                .contentGravity(GravityEnum.CENTER)
                .contentLineSpacing(1.5f)
                .negativeText(getString(R.string.cancel))
                .negativeColor(ContextCompat.getColor(this, R.color.grey_888888))
                .positiveText("立即下载")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        MobclickAgent.onEvent(TrendsDetailActivity.this, "download_experts");
                        LogUtil.INSTANCE.d("global download url: " + MyApplication.Companion.getInstance().getGlobalInfo().getInfo().getDownloadUrl());
                        H5Activity.Companion.start(TrendsDetailActivity.this, new H5Params(
                                MyApplication.Companion.getInstance().getGlobalInfo().getInfo().getDownloadUrl() == null ? Constant.INSTANCE.getAPP_DOWNLOAD_URL() : MyApplication.Companion.getInstance().getGlobalInfo().getInfo().getDownloadUrl(),
                                "下载"));
                    }
                }).show();
    }

    private void fillContent() {
        // Reveals the content area, hides both empty states, and fills the header, text, counters
        // and avatar from mTrendBody.
        linContent.setVisibility(View.VISIBLE);
        linNullTip.setVisibility(View.GONE);
        relNotExist.setVisibility(View.GONE);

        // An is_zan of 1 shows the filled heart; any other value shows the outline.
        ivLike.setImageResource(mTrendBody.is_zan == 1 ? R.mipmap.newsfeed_like_sel : R.mipmap.newsfeed_like);
        if (!TextUtils.isEmpty(mTrendBody.content)) {
            tvContent.setText(mTrendBody.content);
            tvContent.setVisibility(View.VISIBLE);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        tvUserName.setText(mTrendBody.name);
        tvTime.setText(mTrendBody.time_str+"-");
        tvFrom.setText(mTrendBody.from);
        tvTrendInfoTitle.setText(mTrendBody.title);

        tvReadNum.setText("阅读 "+mTrendBody.visit_count);
        tvZanNum.setText("温暖 "+mTrendBody.zan_count);
        tvHuati.setText("#"+mTrendBody.topic_title+"#");
        tvCommentNum.setText(mTrendBody.reply_count+"个评论");
        // A gender of 2 shows the female icon; every other value shows male.
        ivSex.setImageResource(mTrendBody.gender == 2 ? R.mipmap.female : R.mipmap.male);
        GlideApp.with(this).load(mTrendBody.header).placeholder(R.drawable.head_place_hold_pic).error(R.drawable.head_place_hold_pic).circleCrop().into(ivUserHead);

        // multitext_type must be non-null because equals is called on it. Types "2" and "3" show
        // images and "4" shows an ad card; any other type leaves both areas as the layout set
        // them.
        if (mTrendBody.multitext_type.equals("2") || mTrendBody.multitext_type.equals("3")) {
            //图片
            fillImageContent();
        } else if (mTrendBody.multitext_type.equals("4")) {
            //广告
            fillAdContent();
        }
    }

    private void fillAdContent() {
        // Needs mTrendBody.ext to be non-null, and shows the ad card in place of the image list.
        relTrendAd.setVisibility(View.VISIBLE);
        rcvContentImags.setVisibility(View.GONE);
        tvAdTitle.setText(mTrendBody.ext.title);
        GlideApp.with(this).load(mTrendBody.ext.cover).placeholder(R.mipmap.pic_default_img).centerCrop().into(ivAd);
    }

    private void fillImageContent() {
        rcvContentImags.setVisibility(View.VISIBLE);
        relTrendAd.setVisibility(View.GONE);
        // Replaces the field with the post's own big_attach list and passes that list to the
        // adapter.
        contentImags = mTrendBody.big_attach;
        imagsContentAdapter.setDatas(contentImags);
        imagsContentAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initDatas created the presenter.
        if (mPresenter != null) {
            mPresenter.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the result and finishes without calling super, so back always returns the position
        // and like state.
        setResultForActivity();
        finish();
    }

    private void setResultForActivity() {
        // Returns the list position and likeState (0, 1 or 2) under RESULT_CODE; for example,
        // position 4 after a successful like gives position=4 and likestate=1.
        Intent i = new Intent();
        i.putExtra("position", position);
        i.putExtra("likestate", likeState);
        setResult(RESULT_CODE, i);
    }

    @Override
    public void onRefresh() {
        // Resets paging to the first page, so the comment response that follows clears the old
        // list.
        page = 1;
        lastId = 0;
        fetchTrendsDetailsInfo();
    }

    @Override
    public void onClick(View v) {
        // Each listed view opens the download dialog with a message for that action, the comment
        // bar goes on to doClick, and ids not listed are ignored.
        switch (v.getId()) {
            case R.id.lin_comment:
                doClick(v);
                break;
            case R.id.item_trend_user_head_rel:
                //去私聊
                showDownloadDialog("下载心理咨询壹点灵App，跟ta在线私聊");
                break;
            case R.id.lin_body:
                showDownloadDialog("下载心理咨询壹点灵App，跟ta在线私聊");
                break;
            case R.id.text_chat:
                showDownloadDialog("下载心理咨询壹点灵App，跟ta在线私聊");
                break;
            case R.id.text_all:
                showDownloadDialog("下载心理咨询壹点灵App，查看全部内容");
                break;
            case R.id.img_comment_zan:
                showDownloadDialog("下载心理咨询壹点灵App，跟ta在线互动");
                break;
        }
    }
}
