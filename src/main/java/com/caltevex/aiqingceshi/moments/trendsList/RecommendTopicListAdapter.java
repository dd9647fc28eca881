/*
 * Lists recommended topics, each row showing a title and a rounded cover image taken from
 * TopicListData.RecommendTopic. Every row container uses the adapter itself as its click listener,
 * so tapping any topic opens the same dialog whichever topic it is. Confirming that dialog logs an
 * analytics event and opens H5Activity on the app download URL.
 */
package com.caltevex.aiqingceshi.moments.trendsList;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.caltevex.aiqingceshi.R;
import com.caltevex.aiqingceshi.common.data.Constant;
import com.caltevex.aiqingceshi.h5.H5Activity;
import com.caltevex.aiqingceshi.h5.H5Params;
import com.caltevex.aiqingceshi.moments.base.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

//推荐话题
public class RecommendTopicListAdapter extends RecyclerView.Adapter<BaseViewHolder>
        implements View.OnClickListener{

    private Context mContext;
    private List<TopicListData.RecommendTopic> topicDatas;

    public RecommendTopicListAdapter(Context context, List<TopicListData.RecommendTopic> topicDatas) {
        this.topicDatas = topicDatas;
        mContext = context;
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter before RecyclerView
     * redraws.
     */
    public void setDatas(List<TopicListData.RecommendTopic> datas) {
        this.topicDatas = datas;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row's layout params come from the
        // RecyclerView.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_recommend_topic,parent,false);
        return new BaseViewHolder(view, mContext, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (topicDatas != null && topicDatas.size() > 0) {
            holder.setText(R.id.item_recommend_topic_tv,
                    topicDatas.get(position).getTopic_title());
            holder.setImageRound(R.id.item_recommend_topic_iv,
                    topicDatas.get(position).getImg_bg_url());
            // The adapter itself is registered as the listener, so onClick can tell clicks apart
            // only by view id, not by position or topic.
            holder.setOnClickListener(R.id.recommend_topic_rel,this);
        }
    }

    @Override
    public int getItemCount() {
        return topicDatas.size() > 0 ? topicDatas.size() : 0;
    }

    @Override
    public void onClick(final View v) {
        // Only the topic container id is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.recommend_topic_rel:
                showDownloadDialog();
                break;
        }
    }

    /**
     * Builds a confirmation dialog with centred text and a grey cancel button; the positive button
     * logs the Umeng event "download_experts" and opens H5Activity with the constant download URL
     * passed as both H5Params arguments.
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
                        H5Activity.Companion.start(mContext,new H5Params(Constant.INSTANCE.getAPP_DOWNLOAD_URL(), Constant.INSTANCE.getAPP_DOWNLOAD_URL()));
                    }
                }).show();
    }
}
