/*
 * Connects a TrendsDetailActivity to its layout. The constructor finds each required view in the
 * source view, casts it and stores it in a field of the activity. It also attaches debounced click
 * listeners to three views, and all three forward to the activity's single doClick. The
 * one-argument constructor uses the window's decor view as the source. Those three views are also
 * kept in this object's own fields, so that unbind can detach their listeners after clearing every
 * field it assigned, and unbind may run only once per binding.
 */
package com.caltevex.aiqingceshi.moments.trendsDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltevex.aiqingceshi.R;
import com.caltevex.aiqingceshi.common.view.RecyclerViewForScrollView;

public class TrendsDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this binding fills; unbind sets it to null, which is how a second unbind
   * is detected.
   */
  private TrendsDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener set on the comment layout.
   */
  private View view2131820814;

  /**
   * Kept only so unbind can remove the click listener set on the like image.
   */
  private View view2131820820;

  /**
   * Kept only so unbind can remove the click listener set on the edit view, which has no field in
   * the activity.
   */
  private View view2131820815;

  @UiThread
  public TrendsDetailActivity_ViewBinding(TrendsDetailActivity target) {
    // The layout must already be in the window when this runs, since every lookup below is
    // required and throws if the view is not found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrendsDetailActivity_ViewBinding(final TrendsDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view has another type,
    // and the quoted text names the field in that error, so a layout change that drops an id fails
    // here at bind time rather than later as a null field.
    target.tvTrendInfoTitle = Utils.findRequiredViewAsType(source, R.id.item_trend_info_title, "field 'tvTrendInfoTitle'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.text_userName, "field 'tvUserName'", TextView.class);
    target.ivUserHead = Utils.findRequiredViewAsType(source, R.id.item_recommend_trend_user_head_iv, "field 'ivUserHead'", ImageView.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.img_sex, "field 'ivSex'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'tvTime'", TextView.class);
    target.tvFrom = Utils.findRequiredViewAsType(source, R.id.item_recommend_from, "field 'tvFrom'", TextView.class);
    target.tvGuanzhu = Utils.findRequiredViewAsType(source, R.id.text_guanzhu, "field 'tvGuanzhu'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.text_content, "field 'tvContent'", TextView.class);
    target.rcvZanListImag = Utils.findRequiredViewAsType(source, R.id.recy_ico_list, "field 'rcvZanListImag'", RecyclerView.class);
    target.relTrendAd = Utils.findRequiredViewAsType(source, R.id.item_recommend_trend_ad_rel, "field 'relTrendAd'", RelativeLayout.class);
    target.ivAd = Utils.findRequiredViewAsType(source, R.id.item_recommend_trend_ad_iv, "field 'ivAd'", ImageView.class);
    target.tvAdTitle = Utils.findRequiredViewAsType(source, R.id.item_recommend_trend_ad_tv, "field 'tvAdTitle'", TextView.class);
    target.tvHuati = Utils.findRequiredViewAsType(source, R.id.text_huati, "field 'tvHuati'", TextView.class);
    target.tvReadNum = Utils.findRequiredViewAsType(source, R.id.item_recommend_trend_readed_tv, "field 'tvReadNum'", TextView.class);
    target.tvZanNum = Utils.findRequiredViewAsType(source, R.id.item_recommend_trend_zannum_tv, "field 'tvZanNum'", TextView.class);
    target.tvCommentNum = Utils.findRequiredViewAsType(source, R.id.text_talk_num, "field 'tvCommentNum'", TextView.class);
    target.rcvCommentsList = Utils.findRequiredViewAsType(source, R.id.talk_recyView, "field 'rcvCommentsList'", RecyclerViewForScrollView.class);
    target.linNullTip = Utils.findRequiredViewAsType(source, R.id.lin_nullTip, "field 'linNullTip'", LinearLayout.class);
    target.linContent = Utils.findRequiredViewAsType(source, R.id.lin_content, "field 'linContent'", LinearLayout.class);
    target.swl = Utils.findRequiredViewAsType(source, R.id.trend_detail_swl, "field 'swl'", SwipeRefreshLayout.class);
    target.relNotExist = Utils.findRequiredViewAsType(source, R.id.rela_nullTip, "field 'relNotExist'", RelativeLayout.class);
    target.ivZanListMore = Utils.findRequiredViewAsType(source, R.id.img_more, "field 'ivZanListMore'", ImageView.class);
    target.rcvContentImags = Utils.findRequiredViewAsType(source, R.id.list_img, "field 'rcvContentImags'", RecyclerViewForScrollView.class);
    target.relZanlist = Utils.findRequiredViewAsType(source, R.id.lin_zan_list1, "field 'relZanlist'", RelativeLayout.class);
    // Lookup and cast are split here because the same view both fills a field and gets a click
    // listener; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.lin_comment, "field 'linComment' and method 'doClick'");
    target.linComment = Utils.castView(view, R.id.lin_comment, "field 'linComment'", LinearLayout.class);
    view2131820814 = view;
    // Clicks pass through the debouncing listener, which drops rapid repeats, and then reach the
    // activity's single doClick, which must tell the three views apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_wennuan, "field 'ivLike' and method 'doClick'");
    target.ivLike = Utils.castView(view, R.id.img_wennuan, "field 'ivLike'", ImageView.class);
    view2131820820 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    // The toolbar id comes from a different R class than the other lookups, so the layout must
    // hold a view with that class's toolbar id.
    target.mToolbar = Utils.findRequiredViewAsType(source, com.caltevex.yaliceshi.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // This view fills no field; it is found only so that clicks on it reach doClick.
    view = Utils.findRequiredView(source, R.id.edit_content, "method 'doClick'");
    view2131820815 = view;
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
    TrendsDetailActivity target = this.target;
    // A second unbind fails here instead of touching an activity that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before anything else makes the check above fire on any later call.
    this.target = null;

    // After this the activity no longer holds its views, and any code in it that reads these
    // fields later gets null.
    target.tvTrendInfoTitle = null;
    target.tvUserName = null;
    target.ivUserHead = null;
    target.ivSex = null;
    target.tvTime = null;
    target.tvFrom = null;
    target.tvGuanzhu = null;
    target.tvContent = null;
    target.rcvZanListImag = null;
    target.relTrendAd = null;
    target.ivAd = null;
    target.tvAdTitle = null;
    target.tvHuati = null;
    target.tvReadNum = null;
    target.tvZanNum = null;
    target.tvCommentNum = null;
    target.rcvCommentsList = null;
    target.linNullTip = null;
    target.linContent = null;
    target.swl = null;
    target.relNotExist = null;
    target.ivZanListMore = null;
    target.rcvContentImags = null;
    target.relZanlist = null;
    target.linComment = null;
    target.ivLike = null;
    target.mToolbar = null;

    // Listeners are removed before the references are dropped because each anonymous listener
    // holds the activity as its target.
    view2131820814.setOnClickListener(null);
    view2131820814 = null;
    view2131820820.setOnClickListener(null);
    view2131820820 = null;
    view2131820815.setOnClickListener(null);
    view2131820815 = null;
  }
}
