/*
 * Connects a ThreadListActivity to its layout. The constructor looks up each view by id, stores it
 * in the matching activity field, and attaches click listeners that pass clicks on to the
 * activity's handler methods. Five clickable views are also kept in this binding's own fields so
 * that unbind can later detach their listeners. Construct it once on the UI thread after the
 * layout is set, then call unbind at most once, because a second call throws.
 */
package com.weldemex.kuozhi.clean.module.thread.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.widget.ESContentLoadingLayout;
import com.weldemex.kuozhi.clean.widget.ESIconView;

public class ThreadListActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value here marks the bindings as already
   * released, which unbind checks.
   */
  private ThreadListActivity target;

  /**
   * Raw views of the clickable controls, held only so unbind can remove their listeners; the
   * activity fields hold the same views cast to their real types.
   */
  private View llPostThreadView;

  private View tvClearHistoryView;

  private View tvSearchCancelView;

  private View ivClearView;

  private View ivSearchResultBackView;

  @UiThread
  public ThreadListActivity_ViewBinding(ThreadListActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThreadListActivity_ViewBinding(final ThreadListActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the layout or the view is not of the
    // given class; the quoted text names the field in that error.
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    target.etSearchThread = Utils.findRequiredViewAsType(source, R.id.et_search_thread, "field 'etSearchThread'", AutoCompleteTextView.class);
    // Clickable views are found once as a plain View, cast for the field and saved locally, so one
    // lookup serves both the field and its listener.
    view = Utils.findRequiredView(source, R.id.ll_post_thread, "field 'llPostThreadBtn' and method 'onPostClick'");
    target.llPostThreadBtn = Utils.castView(view, R.id.ll_post_thread, "field 'llPostThreadBtn'", LinearLayout.class);
    llPostThreadView = view;
    // The debouncing listener ignores a second click arriving in the same main-loop pass, so a
    // fast double tap on post runs onPostClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPostClick(p0);
      }
    });
    target.rvThreadList = Utils.findRequiredViewAsType(source, R.id.rv_thread_list, "field 'rvThreadList'", RecyclerView.class);
    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.xrefreshview, "field 'xRefreshView'", XRefreshView.class);
    target.llHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvHistory'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_history_clear, "field 'tvClearHistory' and method 'onClearSearchHistory'");
    target.tvClearHistory = Utils.castView(view, R.id.tv_history_clear, "field 'tvClearHistory'", TextView.class);
    tvClearHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSearchHistory(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_cancel, "field 'tvSearchCancel' and method 'onSearchCancelClick'");
    target.tvSearchCancel = Utils.castView(view, R.id.tv_search_cancel, "field 'tvSearchCancel'", TextView.class);
    tvSearchCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchCancelClick(p0);
      }
    });
    target.rlSearchEditLayout = Utils.findRequiredViewAsType(source, R.id.rl_search_edit_layout, "field 'rlSearchEditLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onTextClearClick'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    ivClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextClearClick(p0);
      }
    });
    target.tvSearchHistoryText = Utils.findRequiredViewAsType(source, R.id.tv_search_history_text, "field 'tvSearchHistoryText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_search_result_back, "field 'ivSearchResultBack' and method 'onSearchResultBack'");
    // The back icon is an ESIconView, so the cast is checked against that class rather than
    // ImageView.
    target.ivSearchResultBack = Utils.castView(view, R.id.iv_search_result_back, "field 'ivSearchResultBack'", ESIconView.class);
    ivSearchResultBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchResultBack(p0);
      }
    });
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ESContentLoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThreadListActivity target = this.target;
    // A second call finds target already null and throws instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field lets the activity outlive its layout without holding on to the view
    // tree.
    target.rlSearch = null;
    target.etSearchThread = null;
    target.llPostThreadBtn = null;
    target.rvThreadList = null;
    target.xRefreshView = null;
    target.llHistory = null;
    target.rvHistory = null;
    target.tvClearHistory = null;
    target.tvSearchCancel = null;
    target.rlSearchEditLayout = null;
    target.ivClear = null;
    target.tvSearchHistoryText = null;
    target.ivSearchResultBack = null;
    target.loading = null;

    // The listeners capture the activity, so they are removed from the views before the references
    // are dropped; otherwise the views would keep the activity reachable.
    llPostThreadView.setOnClickListener(null);
    llPostThreadView = null;
    tvClearHistoryView.setOnClickListener(null);
    tvClearHistoryView = null;
    tvSearchCancelView.setOnClickListener(null);
    tvSearchCancelView = null;
    ivClearView.setOnClickListener(null);
    ivClearView = null;
    ivSearchResultBackView.setOnClickListener(null);
    ivSearchResultBackView = null;
  }
}
