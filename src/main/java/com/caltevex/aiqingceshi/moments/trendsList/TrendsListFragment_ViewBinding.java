/*
 * Binds the three view fields of a TrendsListFragment to views found by id in the source view, and
 * routes clicks on the publish frame to the fragment's doClick. unbind reverses this by nulling
 * the fields and removing the click listener.
 */
package com.caltevex.aiqingceshi.moments.trendsList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltevex.aiqingceshi.R;
import com.caltevex.aiqingceshi.common.view.MultiSwipeRefreshLayout;

public class TrendsListFragment_ViewBinding implements Unbinder {
  private TrendsListFragment target;

  /**
   * Keeps the clickable view so that unbind can remove its listener.
   */
  private View view7f110107;

  @UiThread
  public TrendsListFragment_ViewBinding(final TrendsListFragment target, View source) {
    this.target = target;

    View view;
    target.trendsRcv = Utils.findRequiredViewAsType(source, R.id.trends_rcv, "field 'trendsRcv'", RecyclerView.class);
    target.swl = Utils.findRequiredViewAsType(source, R.id.trends_lastr_swl, "field 'swl'", MultiSwipeRefreshLayout.class);
    target.noDataRel = Utils.findRequiredViewAsType(source, R.id.trend_list_no_datas_rel, "field 'noDataRel'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.recommend_trend_add_fram, "method 'doClick'");
    view7f110107 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrendsListFragment target = this.target;
    // unbind may run only once. A second call throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trendsRcv = null;
    target.swl = null;
    target.noDataRel = null;

    view7f110107.setOnClickListener(null);
    view7f110107 = null;
  }
}
