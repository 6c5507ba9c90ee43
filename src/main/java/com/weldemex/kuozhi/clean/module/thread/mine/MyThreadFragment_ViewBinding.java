/*
 * Wires a MyThreadFragment to an inflated view. It stores the five views in the fragment's fields
 * and makes both tab labels call onThreadTypeClick, which tells them apart by id. unbind clears
 * the fields and the listeners, and it may run only once per binding.
 */
package com.weldemex.kuozhi.clean.module.thread.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.weldemex.kuozhi.R;

public class MyThreadFragment_ViewBinding implements Unbinder {
  private MyThreadFragment target;

  /**
   * Kept only so unbind can remove the click listeners.
   */
  private View tvThreadPostView;

  private View tvThreadAnswerView;

  @UiThread
  public MyThreadFragment_ViewBinding(final MyThreadFragment target, View source) {
    this.target = target;

    View view;
    target.rvThread = Utils.findRequiredViewAsType(source, R.id.rv_thread, "field 'rvThread'", RecyclerView.class);
    // llThreadType is looked up as a plain View, so no type check is made.
    target.llThreadType = Utils.findRequiredView(source, R.id.ll_thread_type, "field 'llThreadType'");
    view = Utils.findRequiredView(source, R.id.tv_thread_post, "field 'tvThreadPost' and method 'onThreadTypeClick'");
    target.tvThreadPost = Utils.castView(view, R.id.tv_thread_post, "field 'tvThreadPost'", TextView.class);
    tvThreadPostView = view;
    // Both tabs share one handler; the debouncing listener ignores a repeat click in the same
    // main-loop pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThreadTypeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_thread_answer, "field 'tvThreadAnswer' and method 'onThreadTypeClick'");
    target.tvThreadAnswer = Utils.castView(view, R.id.tv_thread_answer, "field 'tvThreadAnswer'", TextView.class);
    tvThreadAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThreadTypeClick(p0);
      }
    });
    target.xrefreshview = Utils.findRequiredViewAsType(source, R.id.xrefreshview, "field 'xrefreshview'", XRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyThreadFragment target = this.target;
    // A repeated unbind throws rather than using views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvThread = null;
    target.llThreadType = null;
    target.tvThreadPost = null;
    target.tvThreadAnswer = null;
    target.xrefreshview = null;

    // The listeners reference the fragment, so they are removed before the views are released.
    tvThreadPostView.setOnClickListener(null);
    tvThreadPostView = null;
    tvThreadAnswerView.setOnClickListener(null);
    tvThreadAnswerView = null;
  }
}
