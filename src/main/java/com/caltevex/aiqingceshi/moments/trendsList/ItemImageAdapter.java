/*
 * Fills a trend's thumbnail grid with at most three images loaded from URL strings. It also
 * supplies a span lookup for a six-column GridLayoutManager, so three or more images sit three to
 * a row and fewer sit two to a row.
 */
package com.caltevex.aiqingceshi.moments.trendsList;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltevex.aiqingceshi.R;
import com.caltevex.aiqingceshi.moments.base.BaseViewHolder;

import java.util.List;

public class ItemImageAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context mContext;
    private List<String> mDatas;
    /**
     * Column count the grid is built with; six divides evenly by both 2 and 3.
     */
    public static final int spanCount = 6;

    public ItemImageAdapter(Context context, List<String> trends) {
        mContext = context;
        mDatas = trends;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_trend_imag, null);
        return new BaseViewHolder(view, mContext, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setImageWithUrl(R.id.item_trend_img_iv1, mDatas.get(position));
    }


    @Override
    public int getItemCount() {
        // Only the first three URLs are bound, so a list of 5 gives 3 cells; TrendsListAdapter
        // shows the full count in a separate label.
        return mDatas.size() <= 3 ? mDatas.size() : 3;
    }

    /*
    分别为1~3张图片确定单张图片宽
    */
    public static class ItemImagSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private int dataSize;

        public ItemImagSpanSizeLookup(int dataSize) {
            this.dataSize = dataSize;
        }

        /*
        三张及以上时每张占总宽度的1/3, 否则占1/2
        */
        @Override
        public int getSpanSize(int position) {

            // With spanCount 6, a dataSize of 4 gives each cell 6 / 3 = 2 columns, and a dataSize
            // of 2 gives 6 / 2 = 3; the result depends on the total image count, never on
            // position.
            return dataSize >= 3 ? spanCount / 3 : spanCount / 2;
        }
    }

}
