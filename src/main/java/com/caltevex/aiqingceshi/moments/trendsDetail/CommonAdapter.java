/*
 * Single-layout RecyclerView adapter. It inflates one layout per row into a BaseViewHolder and
 * hands each position's item to the subclass's convert.
 */
package com.caltevex.aiqingceshi.moments.trendsDetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.caltevex.aiqingceshi.moments.base.BaseViewHolder;

import java.util.List;

/**
 * 单一布局的列表适配器，子类在 convert 中填充每一行
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private final Context mContext;
    private final int mLayoutId;
    /**
     * May be null, which counts as an empty list.
     */
    private List<T> mDatas;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    public void setDatas(List<T> datas) {
        // Only swaps the list; the caller must notify the adapter for the screen to change.
        mDatas = datas;
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void convert(BaseViewHolder holder, int position, T data);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false), mContext, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The position is recorded before convert runs, so the holder's state matches the row
        // being filled.
        holder.updatePosition(position);
        convert(holder, position, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
