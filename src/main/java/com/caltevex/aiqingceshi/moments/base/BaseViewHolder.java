/*
 * Row holder for list adapters. Child views are looked up by id once and cached, and the setters
 * return the holder so a row can be filled in one chained expression, such as
 * holder.setText(..).setVisibility(..). Images load through Glide with the holder's context and
 * show default pictures while loading.
 */
package com.caltevex.aiqingceshi.moments.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.caltevex.aiqingceshi.R;
import com.caltevex.aiqingceshi.common.util.GlideApp;
import com.caltevex.aiqingceshi.common.util.SizeUtil;

/**
 * 列表通用的 ViewHolder：按 id 缓存子 View，设置方法都返回自身以便链式调用
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id and filled lazily by getView, so each id costs one findViewById per holder.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final Context mContext;
    private int mPosition;

    public BaseViewHolder(View itemView, Context context, int viewType) {
        super(itemView);
        mContext = context;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's target type decides the view class, and a mismatch throws
        // ClassCastException at the assignment.
        return (T) view;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Called by the adapter on every bind, so the holder knows its current row.
     */
    public void updatePosition(int position) {
        mPosition = position;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public BaseViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder setClickable(int viewId, boolean clickable) {
        getView(viewId).setClickable(clickable);
        return this;
    }

    public BaseViewHolder setImageWithUrl(int viewId, String url) {
        GlideApp.with(mContext).load(url).placeholder(R.mipmap.pic_default_img).centerCrop().into((ImageView) getView(viewId));
        return this;
    }

    public BaseViewHolder setHeadImageWithUrl(int viewId, String url) {
        // Circle-cropped avatar with the header placeholder while loading.
        GlideApp.with(mContext).load(url).placeholder(R.mipmap.pic_default_header).circleCrop().into((ImageView) getView(viewId));
        return this;
    }

    /**
     * The corner radius is 4 dp, converted to pixels by SizeUtil.dp2px for the current screen
     * density.
     */
    public BaseViewHolder setImageRound(int viewId, String url) {
        GlideApp.with(mContext).load(url).placeholder(R.mipmap.pic_default_img)
                .transform(new RoundedCorners(SizeUtil.INSTANCE.dp2px(mContext, 4f))).into((ImageView) getView(viewId));
        return this;
    }

    public BaseViewHolder setImageSource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public BaseViewHolder setImageSourceWithCircle(int viewId, int resId) {
        // Runs a local drawable through Glide only to get the circle crop; setImageSource sets a
        // drawable directly without it.
        GlideApp.with(mContext).load(resId).circleCrop().into((ImageView) getView(viewId));
        return this;
    }

    /**
     * setLayoutManager and setRcvAdapter configure a nested RecyclerView inside the row; the id
     * must point at one, or the cast fails.
     */
    public BaseViewHolder setLayoutManager(int viewId, RecyclerView.LayoutManager layoutManager) {
        RecyclerView rv = getView(viewId);
        rv.setLayoutManager(layoutManager);
        return this;
    }

    public BaseViewHolder setRcvAdapter(int viewId, RecyclerView.Adapter adapter) {
        RecyclerView rv = getView(viewId);
        rv.setAdapter(adapter);
        return this;
    }
}
