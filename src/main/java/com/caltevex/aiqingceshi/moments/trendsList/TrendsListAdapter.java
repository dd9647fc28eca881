/*
 * Backs the trends feed by placing optional header views, then one row per trend, then optional
 * footer views, and mapping each adapter position to one of these zones. Trend rows are filled by
 * type (text only, images, text with images, or a link card), and every type shares setBasicInfo
 * and nests ItemImageAdapter or ItemCommentsAdapter. Like taps and row taps go out through
 * OnItemClickListener, while comment taps open a download dialog. Footers show a load-state
 * message picked by footerState.
 */
package com.caltevex.aiqingceshi.moments.trendsList;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.caltevex.aiqingceshi.R;
import com.caltevex.aiqingceshi.common.base.MyApplication;
import com.caltevex.aiqingceshi.common.data.Constant;
import com.caltevex.aiqingceshi.common.util.LogUtil;
import com.caltevex.aiqingceshi.h5.H5Activity;
import com.caltevex.aiqingceshi.h5.H5Params;
import com.caltevex.aiqingceshi.moments.base.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TrendsListAdapter extends RecyclerView.Adapter<BaseViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<TrendsListBean.Trend> mDatas;

    /**
     * Base view types for extra views: the n-th header added gets 100000 + n and the n-th footer
     * 200000 + n. These sit far above type 0, which is used for trend rows, so onCreateViewHolder
     * can tell all three apart.
     */
    private final static int BASE_ITEM_TYPE_HEADER = 100000;
    private final static int BASE_ITEM_TYPE_FOOTER = 200000;

    private SparseArrayCompat<View> mHeaderViews;
    private SparseArrayCompat<View> mFootViews;

    /**
     * Read only in the footer branch of onBindViewHolder; any other footerState, the default 0
     * included, leaves the footer text as it is.
     */
    public static final int FOOTER_STATE_NO_DATA = 201000;
    public static final int FOOTER_STATE_ERROR = 201001;
    public static final int FOOTER_STATE_LOAD_MORE = 201002;

    /**
     * Values of a trend's multitext_type once parsed to int; 2 and 3 share the image layout, and
     * any other value skips type-specific binding.
     */
    public static final int TYPE_PURE_TEXT = 1;
    public static final int TYPE_PURE_PIC = 2;
    public static final int TYPE_TEXT_MERGE_PIC = 3;
    public static final int TYPE_PURE_URL = 4;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private int footerState;

    /**
     * onItemLikeClick receives the tapped like icon, the trend's index in the data list and the
     * list itself. onItemClickListener receives the trend id and comment count parsed to int, plus
     * the adapter position, which still includes the header offset.
     */
    public interface OnItemClickListener {
        void onItemLikeClick(View v, int position, List<TrendsListBean.Trend> trends);
        void onItemClickListener(int trendId, int commentsCount, int position);
    }

    public TrendsListAdapter(Context context, List<TrendsListBean.Trend> trends) {
        mContext = context;
        mDatas = trends;
    }

    public void setDatas(List<TrendsListBean.Trend> datas) {
        mDatas = datas;
    }

    /**
     * Replaces the data and the footer state together; like the one-argument overload it does not
     * notify, so the caller triggers the redraw.
     */
    public void setDatas(List<TrendsListBean.Trend> datas,
                         int footerState) {
        mDatas = datas;
        this.footerState = footerState;
    }

    public List<TrendsListBean.Trend> getDatas() {
        return mDatas;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtil.INSTANCE.i("run in onCreateViewHolder");

        BaseViewHolder holder;
        // The header and footer maps are checked first; a view type found in neither is a trend
        // row, inflated fresh from item_trends_list.
        if (mHeaderViews != null && mHeaderViews.get(viewType) != null) {
            holder = new BaseViewHolder(mHeaderViews.get(viewType),
                    mContext, viewType);
        } else if (mFootViews != null && mFootViews.get(viewType) != null) {
            holder = new BaseViewHolder(mFootViews.get(viewType),
                    mContext, viewType);
        } else {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_trends_list, parent, false);
            holder = new BaseViewHolder(view, mContext, viewType);
        }
        return holder;
    }

    public void addHeaderView(View v) {
        if (mHeaderViews == null) {
            mHeaderViews = new SparseArrayCompat<>();
        }
        // The key is the current count plus the base, so keys stay contiguous and keyAt(i) equals
        // base + i; for example, the second header gets 100001.
        mHeaderViews.put(mHeaderViews.size() + BASE_ITEM_TYPE_HEADER, v);
    }

    public void addFooterView(View v) {
        if (mFootViews == null) {
            mFootViews = new SparseArrayCompat<>();
        }
        mFootViews.put(mFootViews.size() + BASE_ITEM_TYPE_FOOTER, v);
    }

    private int getHeadersCount() {
        return mHeaderViews != null ? mHeaderViews.size() : 0;
    }

    private int getFootersCount() {
        return mFootViews != null ? mFootViews.size() : 0;
    }

    private boolean isHeaderView(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterView(int position) {
        return position >= getHeadersCount() + mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {

        // With 1 header, 10 trends and 1 footer: position 0 gives 100000, positions 1 to 10 give
        // 0, and position 11 gives the footer key at index 11 - 10 - 1 = 0, which is 200000.
        return isHeaderView(position) ? mHeaderViews.keyAt(position) :
                isFooterView(position) ? mFootViews.
                        keyAt(position - mDatas.size() - getHeadersCount()) :
                        super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        LogUtil.INSTANCE.i("run in onBindViewHolder " + position);

        holder.updatePosition(position);

        // Header views come ready-built from addHeaderView, so nothing is bound for them.
        if (isHeaderView(position)) {

        } else if (!isFooterView(position)) {

            // The like icon's tag holds the data index (adapter position minus headers), which
            // onClick reads back because the shared listener has no other way to know the row.
            holder.getItemView()
                    .findViewById(R.id.item_trend_zan_iv)
                    .setTag(position - getHeadersCount());
            final TrendsListBean.Trend trend = mDatas.get(position - getHeadersCount());
            // multitext_type is a numeric string; a non-numeric value makes Integer.valueOf throw
            // NumberFormatException during binding.
            final int type = Integer.valueOf(trend.multitext_type);

            switch (type) {
                case TYPE_PURE_TEXT:
                    showPureTextType(position, holder, trend);
                    break;
                case TYPE_PURE_PIC:
                    showTypeContainPic(position, holder, trend);
                    break;
                case TYPE_TEXT_MERGE_PIC:
                    showTypeContainPic(position, holder, trend);
                    break;
                case TYPE_PURE_URL:
                    showUrlType(position, holder, trend);
                    break;
            }
        } else {
            switch (footerState) {
                case FOOTER_STATE_NO_DATA:
                    holder.setText(R.id.rcv_load_more_tv,"没有更多数据了");
                    break;
                case FOOTER_STATE_ERROR:
                    holder.setText(R.id.rcv_load_more_tv,"数据加载失败");
                    break;
                case FOOTER_STATE_LOAD_MORE:
                    holder.setText(R.id.rcv_load_more_tv,"正在加载中...");
                    break;
            }
        }
    }

    /**
     * Binds the fields every trend type shares, then returns the holder so each type method can
     * chain its own section visibility onto it.
     */
    private BaseViewHolder setBasicInfo(final int position, BaseViewHolder holder,
                                        final TrendsListBean.Trend trend) {
        LogUtil.INSTANCE.d("content: " + trend.content);
        String contentEnd = "";
        if (!TextUtils.isEmpty(trend.content)) {
            String content = trend.content;
            // Content over 141 characters is cut to its first 141 and followed by an ellipsis and
            // a highlighted '全文' marker; 200 characters show 141 plus the marker, while 141 or
            // fewer show in full.
            if (trend.content.length() > 141) {
                content = trend.content.substring(0, 141);
                contentEnd = "...<font color='#0099cc'>全文</font>";
            }
            // The topic title goes in front as a highlighted hashtag, and Html.fromHtml renders
            // the font tags.
            String finalContent = "<font color='#0099cc'>#"
                    + trend.topic_title + " #</font>" + content + contentEnd;

            holder.setText(R.id.item_trend_content_tv, Html.fromHtml(finalContent))
                    .setVisibility(R.id.item_trend_content_tv, View.VISIBLE);

        } else {
            // Null or empty content hides the whole text view, topic tag included.
            holder.setVisibility(R.id.item_trend_content_tv, View.GONE);
        }

        showCommentsPart(holder, trend);

        // An is_zan of 1 selects the selected like icon, and any other value the plain one. A
        // gender of "2" selects the female icon and anything else the male one, and gender must be
        // non-null because equals is called on it. Both the like and comment icons route to this
        // adapter's onClick.
        return holder.setHeadImageWithUrl(R.id.item_trend_user_head_iv, trend.avatar)
                .setText(R.id.item_trend_user_name_tv, trend.name)
                .setText(R.id.item_trend_time_tv, trend.time_str + "-")
                .setText(R.id.item_trend_souce_tv, trend.from)
                .setText(R.id.item_trend_title_tv, trend.title)
                .setText(R.id.item_trend_readed_tv, "阅读 " + trend.visit_count)
                .setText(R.id.item_trend_zannum_tv, "温暖 " + trend.zan_count) //收到赞的数量
                .setImageSource(R.id.item_trend_zan_iv,
                        trend.is_zan == 1 ? R.mipmap.newsfeed_like_sel : R.mipmap.newsfeed_like) // 0. 未赞 1. 已赞
                .setImageSource(R.id.item_trend_user_gender_iv,
                        trend.gender.equals("2") ? R.mipmap.female : R.mipmap.male)
                .setOnClickListener(R.id.item_trend_zan_iv, this)
                .setOnClickListener(R.id.item_trend_discuss_iv, this)
                .setOnClickListener(R.id.trend_parent_rel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This listener captures the position and trend of this bind; id and
                        // comments_count are parsed to int only when the row is tapped.
                        if (onItemClickListener != null)
                            onItemClickListener.onItemClickListener(Integer.valueOf(trend.id),
                                    Integer.valueOf(trend.comments_count), position);
                    }
                });
    }

    private void showPureTextType(int position, BaseViewHolder holder, TrendsListBean.Trend trend) {
        setBasicInfo(position, holder, trend)
                .setVisibility(R.id.item_trend_img_rel, View.GONE)
                .setVisibility(R.id.item_trend_ad_rel, View.GONE);
    }

    private void showTypeContainPic(int position,
                                    BaseViewHolder holder, TrendsListBean.Trend trend) {
        LogUtil.INSTANCE.d("position: " + position + "data: " +
                trend.toString() + " small attach: " + trend.small_attach.size());

        // A new grid adapter, layout manager and span lookup are created on every bind, sized from
        // the full small_attach count.
        ItemImageAdapter adapter = new ItemImageAdapter(mContext, trend.small_attach);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, ItemImageAdapter.spanCount);
        gridLayoutManager.setSpanSizeLookup(new ItemImageAdapter.ItemImagSpanSizeLookup(trend.small_attach.size()));

        // The count label shows only beyond three images: 5 images give 3 thumbnails plus a label
        // for 5.
        setBasicInfo(position, holder, trend)
                .setVisibility(R.id.item_trend_img_rel, View.VISIBLE)//图片部分
                .setVisibility(R.id.item_trend_ad_rel, View.GONE)//url形式部分
                .setVisibility(R.id.item_trend_img_num_tv, trend.small_attach.size() <= 3 ? View.GONE : View.VISIBLE)
                .setLayoutManager(R.id.item_trend_img_rcv, gridLayoutManager)
                .setRcvAdapter(R.id.item_trend_img_rcv, adapter)
                .setText(R.id.item_trend_img_num_tv, "共" + trend.small_attach.size() + "张");
    }

    private void showUrlType(int position, BaseViewHolder holder, TrendsListBean.Trend trend) {
        // Link rows show the card with ext's cover and title, so ext must be non-null for this
        // type.
        setBasicInfo(position, holder, trend)
                .setVisibility(R.id.item_trend_ad_rel, View.VISIBLE)
                .setVisibility(R.id.item_trend_img_rel, View.GONE)
                .setImageWithUrl(R.id.item_trend_ad_iv, trend.ext.cover)
                .setText(R.id.item_trend_ad_tv, trend.ext.title);
    }

    private void showCommentsPart(BaseViewHolder holder, TrendsListBean.Trend trend) {
        boolean isShowCommentsNum;
        // Whether the comment block shows depends on the loaded comments list, while the total
        // label depends on the trend's comments_count.
        boolean isShowCommentsPart = trend.comments.size() > 0;

        if (!isShowCommentsPart) {
            holder.setVisibility(R.id.item_trend_discuss_rel, View.GONE);
        } else {
            // Over 3 shows the total label because the nested list stops at three: 7 shows the
            // label with 7, while 3 hides it and sets its text to null.
            isShowCommentsNum = Integer.valueOf(trend.comments_count) > 3;
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            ItemCommentsAdapter adapter = new ItemCommentsAdapter(mContext, trend.comments);
            holder.setVisibility(R.id.item_trend_discuss_rel, View.VISIBLE)
                    .setVisibility(R.id.item_trend_discuss_num_tv, isShowCommentsNum ?
                            View.VISIBLE : View.GONE)
                    .setLayoutManager(R.id.item_trend_discuss_rcv, layoutManager)
                    .setRcvAdapter(R.id.item_trend_discuss_rcv, adapter)
                    .setText(R.id.item_trend_discuss_num_tv,
                            isShowCommentsNum ? "全部" + trend.comments_count + "条评论" : null);
        }
    }

    @Override
    public int getItemCount() {
        // With null or empty data only headers and footers are counted, so the footer can still
        // show its load-state message.
        return mDatas != null && mDatas.size() > 0 ? mDatas.size()
                + getHeadersCount() + getFootersCount() : getHeadersCount() + getFootersCount();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_trend_zan_iv:
                if (onItemClickListener != null) {
                    // The tag set during binding is an Integer, unboxed here into the data index
                    // and sent along with the full list.
                    onItemClickListener.onItemLikeClick(view,
                            (int) view.getTag(),
                            mDatas);
                }
                break;
            case R.id.item_trend_discuss_iv:
                showDownloadDialog();
                break;
        }
    }

    /**
     * Same dialog as the topic adapter, but the positive action prefers the download URL from the
     * application's global info and falls back to the constant URL only when that is null.
     */
    private void showDownloadDialog(){
        new MaterialDialog.Builder(mContext)
                .content(mContext.getString(R.string.moment_hint))
                .contentGravity(GravityEnum.CENTER)
                .contentLineSpacing(1.5f)
                .negativeText(mContext.getString(R.string.cancel))
                .negativeColor(ContextCompat.getColor(mContext,R.color.grey_888888))
                .positiveText(mContext.getString(R.string.download))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        MobclickAgent.onEvent(mContext, "download_experts");
                        LogUtil.INSTANCE.d("global download url: "+
                                MyApplication.Companion.getInstance().getGlobalInfo().getInfo().getDownloadUrl());
                        H5Activity.Companion.start(mContext,new H5Params(MyApplication.Companion.getInstance().getGlobalInfo().getInfo().getDownloadUrl() == null ? Constant.INSTANCE.getAPP_DOWNLOAD_URL() : MyApplication.Companion.getInstance().getGlobalInfo().getInfo().getDownloadUrl(),"下载"));
                    }
                }).show();
    }
}
