/*
 * Shows one tab of trend posts in a RecyclerView with pull-to-refresh and endless scrolling, and
 * on tab 1 adds a header row of recommended topics. Setup runs once, in lazyLoad, when the view is
 * prepared and visible; it creates a TrendsListPresenter. The presenter's callbacks (fetched,
 * failed and like results) update the shared trendsDatas list and the adapters. Paging state lives
 * in page and last_id: a refresh resets them to 1 and 0, and load-more takes the listener's page
 * and the id of the last loaded trend. Loading flags block duplicate requests and decide which
 * finishing request hides the refresh spinner.
 */
package com.caltevex.aiqingceshi.moments.trendsList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.caltevex.aiqingceshi.R;
import com.caltevex.aiqingceshi.common.base.BaseBean;
import com.caltevex.aiqingceshi.common.base.MyApplication;
import com.caltevex.aiqingceshi.common.data.Constant;
import com.caltevex.aiqingceshi.common.listener.EndlessRecyclerViewScrollListener;
import com.caltevex.aiqingceshi.common.util.LogUtil;
import com.caltevex.aiqingceshi.common.util.LoginHelper;
import com.caltevex.aiqingceshi.common.view.MultiSwipeRefreshLayout;
import com.caltevex.aiqingceshi.h5.H5Activity;
import com.caltevex.aiqingceshi.h5.H5Params;
import com.caltevex.aiqingceshi.moments.base.BaseLazyFragment;
import com.caltevex.aiqingceshi.moments.publishTrend.PublishTrendActivity;
import com.caltevex.aiqingceshi.moments.trendsDetail.TrendsDetailActivity;
import com.caltevex.aiqingceshi.user.register.InputPhoneActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：最新动态列表每个tab fragment界面
 */
public class TrendsListFragment extends BaseLazyFragment implements ITrendsListView, SwipeRefreshLayout.OnRefreshListener {
    private TrendsListPresenter mPresenter;
    /**
     * True between view creation and the first full load. lazyLoad proceeds only while it is true
     * and clears it afterwards. onVisible sets it again when a login is needed, so a later visible
     * pass reloads.
     */
    protected boolean isPrepared;

    private int topic_id;
    private List<TrendsListBean.Trend> trendsDatas;
    private List<TopicListData.RecommendTopic> recommendTopicDatas;

    /**
     * Set by onRefresh before its delayed fetch and cleared by every fetch callback. While it is
     * true, load-more requests from scrolling are ignored.
     */
    private boolean isRefresh;
    /**
     * Each loading flag blocks a second concurrent request of its kind. It also tells the other
     * request's callback whether it may hide the spinner.
     */
    private boolean isTrendsListLoading;
    private boolean isTopicLoading;
    private int tab;
    /**
     * page and last_id form the paging cursor passed to fetchTrendsInfo. Page 1 also tells
     * onTrendsListFetched to clear the list first.
     */
    private int page;
    private int last_id;

    @BindView(R.id.trends_rcv)
    RecyclerView trendsRcv;
    private TrendsListAdapter mRcvAdapter;
    private RecommendTopicListAdapter mRecommendTopicListAdapter;
    private EndlessRecyclerViewScrollListener mScrollListener;
    @BindView(R.id.trends_lastr_swl)
    MultiSwipeRefreshLayout swl;
    @BindView(R.id.trend_list_no_datas_rel)
    RelativeLayout noDataRel;
    /**
     * Built lazily by getHeaderCount, and only for tab 1.
     */
    private View[] headers;

    /**
     * 获取实例化对象
     *
     * @param tabType 唯一标识
     * @return TrendsListFragment
     */
    public static TrendsListFragment newInstance(int tabType, int topicId, int page, int lastId) {
        // initDatas reads tab and topicid from these arguments and always starts paging at page 1
        // with last id 0.
        TrendsListFragment fragment = new TrendsListFragment();
        Bundle b = new Bundle();
        b.putInt("tab", tabType);
        b.putInt("topicid", topicId);
        b.putInt("page", page);
        b.putInt("lastid", lastId);
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    public void afterViewCreated(Bundle savedInstanceState) {
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_trends_list;
    }

    @Override
    public void lazyLoad() {
        LogUtil.INSTANCE.i("isPrepared: " + isPrepared + " isVisible: " + isVisible + " tab: " + tab);
        // Does nothing until the view is prepared and the fragment is visible.
        if (!isPrepared || !isVisible) {
            return;
        }
        // initDatas must come first. It creates the presenter and reads tab, which initViews needs
        // to decide on headers and onRefresh needs for its requests.
        initDatas();
        initViews();
        onRefresh();
        // Clearing the flag keeps later visible events from rebuilding the adapter and refetching.
        isPrepared = false;
    }

    private void initViews() {
        swl.setOnRefreshListener(this);
        swl.setColorSchemeResources(R.color.colorAccent);
        swl.setViewGroup(trendsRcv);
        initRecyclerView();
    }

    private void initDatas() {
        isTopicLoading = false;
        isRefresh = false;
        isTrendsListLoading = false;
        mPresenter = new TrendsListPresenter();
        mPresenter.setCallBack(this);
        tab = getArguments().getInt("tab");
        LogUtil.INSTANCE.i("tab: " + tab);
        topic_id = getArguments().getInt("topicid");
        page = 1;
        last_id = 0;
    }


    private void initRecyclerView() {
        // A fresh list on each setup. The adapter gets this same list, and onTrendsListFetched
        // changes it in place before handing it to setDatas again.
        trendsDatas = new ArrayList<>();
        mRcvAdapter = new TrendsListAdapter(getActivity(), trendsDatas);
        mRcvAdapter.setOnItemClickListener(new TrendsListAdapter.OnItemClickListener() {
            @Override
            public void onItemLikeClick(View view, int position, List<TrendsListBean.Trend> mDatas) {
                doLikeAction(view, position, mDatas);
            }

            @Override
            public void onItemClickListener(int id, int commentCount, int position) {
                // The position sent to the detail screen comes back in onActivityResult, where it
                // is treated as an adapter position that includes headers.
                Intent intent = new Intent(getActivity(), TrendsDetailActivity.class);
                intent.putExtra("trend_id", id);
                intent.putExtra("comment_count", commentCount);
                intent.putExtra("position", position);
                startActivityForResult(intent, TrendsDetailActivity.REQUEST_CODE);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        trendsRcv.setAdapter(mRcvAdapter);
        trendsRcv.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator itemAnimator = trendsRcv.getItemAnimator();
        // A zero change duration makes the single-item refresh after a like update without a
        // change animation.
        itemAnimator.setChangeDuration(0);

        mScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Reaching the end of the list during a refresh is ignored, so paging does not run
                // alongside the reset to page 1.
                if (!isRefresh) {
                    TrendsListFragment.this.page = page;
                    // The cursor is the id of the last trend now in the list. With trends 10, 9
                    // and 8 loaded, last_id becomes 8.
                    last_id = getLastId();
                    LogUtil.INSTANCE.i("TAG loadMore last id: " + last_id);
                    fetchTrendsList();
                }
            }
        };
        trendsRcv.addOnScrollListener(mScrollListener);
        // The progress footer is added before the headers. On tab 1 the single topic header comes
        // before the data, so data index i shows at adapter position i + 1.
        mRcvAdapter.addFooterView(getFooterView());
        //添加header
        if (getHeaderCount() > 0) {
            for (int i = 0; i < headers.length; i++) {
                mRcvAdapter.addHeaderView(headers[i]);
            }
        }
    }

    private void doLikeAction(View view, int position, List<TrendsListBean.Trend> mDatas) {
        if (!LoginHelper.Companion.getInstance().isLogin()) {
            InputPhoneActivity.Companion.start(getActivity(), "register", null);
            LogUtil.INSTANCE.d("start InputPhoneActivity");
        } else {
            // The trend id string is parsed to an int for the request. The list and position are
            // passed through so the result callback can update the same item.
            mPresenter.doLikeAction(view, position, Integer.valueOf(mDatas.get(position).id), mDatas);
        }
    }

    private View getFooterView() {
        View footerView;
        if (trendsRcv != null) {
            // Inflating against the RecyclerView without attaching gives the footer the list's
            // layout params.
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_progress_bar, trendsRcv, false);
        } else {
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_progress_bar, null);
        }
        return footerView;
    }

    private View getHeaderView() {
        RecyclerView headTopicRcv;
        LinearLayout allTopicLin;
        //添加热门话题
        View headerTopicView = LayoutInflater.from(getActivity()).inflate(R.layout.item_trends_head_recommend_topic, null);
        // Starts empty; onRecommendTopicFetched fills the adapter once topics arrive.
        recommendTopicDatas = new ArrayList<>();
        mRecommendTopicListAdapter = new RecommendTopicListAdapter(getActivity(), recommendTopicDatas);
        //allTopicView
        allTopicLin = headerTopicView.findViewById(R.id.all_topic_lin);
        allTopicLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDownloadDialog();
            }
        });
        headTopicRcv = headerTopicView.findViewById(R.id.recommend_topic_rcv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headTopicRcv.setLayoutManager(linearLayoutManager);
        headTopicRcv.setAdapter(mRecommendTopicListAdapter);
        return headerTopicView;
    }


    private void fetchTrendsList() {
        // A call made while a request is in flight is dropped, so only one trends request runs at
        // a time.
        if (!isTrendsListLoading) {
            LogUtil.INSTANCE.i("TAG get param: tab: " + tab + " page: " + page + " topicId: " + topic_id + " lastId: " + last_id);
            isTrendsListLoading = true;
            mPresenter.fetchTrendsInfo(tab, page, topic_id, last_id);
        }

    }

    private void fetchRecommendTopicList() {
        // Only tab 1 shows recommended topics, so other tabs never request them.
        if (tab == 1 && !isTopicLoading) {
            isTopicLoading = true;
            mPresenter.fetchTopicListInfo(2, 0);
        }
    }


    @Override
    public void onTrendsListFetched(TrendsListBean trendsListBean) {
        isTrendsListLoading = false;
        isRefresh = false;
        // The spinner is hidden only when the topic request is also done. On tab 1, whichever of
        // the two callbacks finishes last turns it off.
        if (swl.isRefreshing() && !isTopicLoading) {
            swl.setRefreshing(false);
        }
        // A first-page result replaces the list: the old items are cleared before the new ones are
        // added.
        if (page == 1) {
            LogUtil.INSTANCE.d("CLEAR DATA");
            if (trendsDatas != null && trendsDatas.size() > 0) {
                trendsDatas.clear();
            }
        }
        if (trendsListBean.code == 0) {
            LogUtil.INSTANCE.i("TAG get datas  " + trendsListBean.data.toString());
            // An empty page switches the footer to its no-data state instead of load-more and
            // keeps the list as it is.
            if (trendsListBean.data.size() > 0) {
                showLoadSuccessView();
                trendsDatas.addAll(trendsListBean.data);
                mRcvAdapter.setDatas(trendsDatas, TrendsListAdapter.FOOTER_STATE_LOAD_MORE);
                mRcvAdapter.notifyDataSetChanged();
            } else {
                LogUtil.INSTANCE.i("TAG get datas no more data" + trendsListBean.data);
                mRcvAdapter.setDatas(trendsDatas, TrendsListAdapter.FOOTER_STATE_NO_DATA);
                mRcvAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onTrendsListFetchFailed(Throwable e) {
        isTrendsListLoading = false;
        isRefresh = false;
        if (swl.isRefreshing() && !isTopicLoading) {
            swl.setRefreshing(false);
        }
        showErrorView();
        Toast.makeText(getActivity(), "加载失败，请重试！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRecommendTopicFetched(BaseBean<TopicListData> topicListDatas) {
        isTopicLoading = false;
        isRefresh = false;
        if (swl.isRefreshing() && !isTrendsListLoading) {
            swl.setRefreshing(false);
        }
        if (topicListDatas.getCode() == 0) {
            // An empty topic list keeps whatever topics are shown. A non-empty one replaces the
            // adapter's data.
            if (topicListDatas.getData().list.size() > 0) {
                recommendTopicDatas = topicListDatas.getData().list;
                mRecommendTopicListAdapter.setDatas(recommendTopicDatas);
                mRecommendTopicListAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onRecommendTopicFetchFailed(Throwable e) {
        isTopicLoading = false;
        isRefresh = false;
        if (swl.isRefreshing() && !isTrendsListLoading) {
            swl.setRefreshing(false);
        }
        LogUtil.INSTANCE.i("Recommend Topic Fetch Failed: " + e.toString());
    }


    @Override
    public void onLikeActionFetchedResult(View view, int position, BaseBean<ZanResult> zanResultBaseBean, List<TrendsListBean.Trend> mDatas) {
        if (zanResultBaseBean.getCode() == 0) {
            // Status 1 or 2 is written straight into is_zan; any other status changes nothing.
            switch (zanResultBaseBean.getData().status) {
                case 1:
                    mDatas.get(position).is_zan = 1;
                    // position indexes the data list, so the header count is added to reach the
                    // adapter item. On tab 1, with one header, data index 2 refreshes item 3.
                    mRcvAdapter.notifyItemChanged(getHeaderCount() + position);
                    break;
                case 2:
                    mDatas.get(position).is_zan = 2;
                    mRcvAdapter.notifyItemChanged(getHeaderCount() + position);
                    break;
            }
        }
    }

    /**
     * Returns 1 on tab 1 and 0 on every other tab. The first call on tab 1 also inflates the topic
     * header.
     */
    private int getHeaderCount() {
        int count = 0;
        if (tab == 1) {
            // build the header once so the attached topic adapter stays the one in use
            if (headers == null) {
                headers = new View[1];
                headers[0] = getHeaderView();
            }
            count = headers.length;
        }
        return count;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.INSTANCE.i("onResume " + tab);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        LogUtil.INSTANCE.d("onVisible");
        // Only a tab that needs login acts here. If logged out, it opens the register flow and
        // re-arms isPrepared so the next visible pass loads. If logged in, it calls lazyLoad,
        // which does nothing once isPrepared has been cleared.
        if (isNeedLogin() && !LoginHelper.Companion.getInstance().isLogin()) {
            InputPhoneActivity.Companion.start(getActivity(), "register", null);
            LogUtil.INSTANCE.d("start InputPhoneActivity");
            isPrepared = true;
        } else if (isNeedLogin() && LoginHelper.Companion.getInstance().isLogin()) {
            lazyLoad();
        }
    }

    private void showLoadSuccessView() {
        noDataRel.setVisibility(View.GONE);
        trendsRcv.setVisibility(View.VISIBLE);
    }

    private void showErrorView() {
        // Keeps the list visible and the no-data layout hidden, so items already loaded stay on
        // screen after a failure.
        trendsRcv.setVisibility(View.VISIBLE);
        noDataRel.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        LogUtil.INSTANCE.d("TAG onRefresh");
        // Set at once so that load-more stays blocked during the one-second wait before the reset.
        isRefresh = true;
        // After a one-second delay the cursor is reset and both requests are sent. The topic
        // request only goes out on tab 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                last_id = 0;
                swl.setRefreshing(true);
                fetchRecommendTopicList();
                fetchTrendsList();
            }
        }, 1000);
    }

    @OnClick(R.id.recommend_trend_add_fram)
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.recommend_trend_add_fram:
                if (!LoginHelper.Companion.getInstance().isLogin()) {
                    InputPhoneActivity.Companion.start(getActivity(), "register", null);
                    LogUtil.INSTANCE.d("start InputPhoneActivity");
                } else {
                    Intent intent = new Intent(getActivity(), PublishTrendActivity.class);
                    // Request code 1 is matched in onActivityResult, which scrolls to the top and
                    // refreshes after a successful publish.
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }


    /**
     * 是否需要登录
     *
     * @return true need login
     */
    private boolean isNeedLogin() {
        // Reads tab from the arguments, so this works even before initDatas has run.
        tab = getArguments().getInt("tab");
        // True only when tab is 3.
        return tab != 1 && tab != 2 && tab == 3;
    }

    private int getLastId() {
        int id = 0;
        if (trendsDatas != null && trendsDatas.size() > 0) {
            LogUtil.INSTANCE.i("TAG get last content: " + trendsDatas.get(trendsDatas.size() - 1).toString());
            String lastId = trendsDatas.get(trendsDatas.size() - 1).id;
            // A missing or empty id leaves the cursor at 0, the same value a refresh uses.
            if (lastId != null && !lastId.equals("")) {
                id = Integer.valueOf(lastId);
            }
        }
        return id;
    }


    private void showDownloadDialog() {
        new MaterialDialog.Builder(getActivity())
                .content(getActivity().getString(R.string.moment_hint))
                .contentGravity(GravityEnum.CENTER)
                .contentLineSpacing(1.5f)
                .negativeText(getActivity().getString(R.string.cancel))
                .negativeColor(ContextCompat.getColor(getActivity(), R.color.grey_888888))
                .positiveText(getActivity().getString(R.string.download))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        MobclickAgent.onEvent(getActivity(), "download_experts");
                        //Download URL
                        LogUtil.INSTANCE.d("global download url: " + MyApplication.Companion.getInstance().getGlobalInfo().getInfo().getDownloadUrl());
                        // Uses the global download URL when it is set and falls back to the
                        // constant otherwise.
                        H5Activity.Companion.start(getActivity(), new H5Params(
                                MyApplication.Companion.getInstance().getGlobalInfo().getInfo().getDownloadUrl() == null
                                        ? Constant.INSTANCE.getAPP_DOWNLOAD_URL()
                                        : MyApplication.Companion.getInstance().getGlobalInfo().getInfo().getDownloadUrl()
                                , "下载"));
                    }
                })
                .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.INSTANCE.d("fragmentlist onDestroy() " + tab);
        // mPresenter is null if lazyLoad never ran, for example when the view was destroyed before
        // it became visible.
        if (mPresenter != null) {
            mPresenter.dispose();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.INSTANCE.d("requestCode " + requestCode + " resultcode: " + resultCode);
        if (requestCode == 1 && resultCode == PublishTrendActivity.RESULT_CODE) {
            trendsRcv.scrollToPosition(0);
            onRefresh();
        }

        //返回点赞状态后局部刷新
        if (requestCode == TrendsDetailActivity.REQUEST_CODE && resultCode == TrendsDetailActivity.RESULT_CODE) {
            // position is an adapter position here. Headers are subtracted to index the data list,
            // while notifyItemChanged uses it as it is. A likestate of 0 means there is nothing to
            // update.
            int position = data.getIntExtra("position", 0);
            int likestate = data.getIntExtra("likestate", 0);
            LogUtil.INSTANCE.d("resultcode: " + resultCode + " position: " + position + " likestate: " + likestate);
            if (likestate != 0) {
                mRcvAdapter.getDatas().get(position - getHeaderCount()).is_zan = likestate;
                mRcvAdapter.notifyItemChanged(position);
            }
        }
    }
}
