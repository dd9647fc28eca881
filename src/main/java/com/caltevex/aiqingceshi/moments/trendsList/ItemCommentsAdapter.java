/*
 * Renders up to three comments of one trend as single lines of styled text. Each line is built as
 * an HTML string with highlighted names and converted through Html.fromHtml. TrendsListAdapter
 * creates a new instance each time it binds a trend row.
 */
package com.caltevex.aiqingceshi.moments.trendsList;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltevex.aiqingceshi.R;
import com.caltevex.aiqingceshi.moments.base.BaseViewHolder;

import java.util.List;

public class ItemCommentsAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<TrendsListBean.Trend.Comments> mCommentses;

    public ItemCommentsAdapter(Context context, List<TrendsListBean.Trend.Comments> commentses) {
        mCommentses = commentses;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_discuss_list, null);
        return new BaseViewHolder(view, parent.getContext(), viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Name, to_name and content are each trimmed, so a null value in any of them throws a
        // NullPointerException here.
        TrendsListBean.Trend.Comments comment = mCommentses.get(position);
        String name = comment.name.trim(); //名字
        String toName = comment.to_name.trim(); //被回复的名字
        String content = comment.content.trim(); //评论内容

        String finalContent;
        // A non-empty to_name marks a reply, shown as the author, the reply word, then the
        // replied-to name and colon in the highlight colour; otherwise only the author and colon
        // are highlighted before the content.
        if (!TextUtils.isEmpty(toName)) { //回复
            finalContent = ("<font color='#0099cc'>" + name + "</font>"
                    + "回复"
                    + "<font color='#0099cc'>" + toName + ":</font>"
                    + content).trim();
        } else { //不是回复
            finalContent = ("<font color='#0099cc'>" + name + ":</font>" + content).trim();
        }
        holder.setText(R.id.item_dicuss_tv, Html.fromHtml(finalContent));
    }


    @Override
    public int getItemCount() {
        // Caps the row count at three: 5 comments show 3, 2 show 2, and a null or empty list shows
        // none.
        return mCommentses != null && mCommentses.size() > 0 ?
                (mCommentses.size() <= 3 ? mCommentses.size() : 3) : 0;
    }
}
