/*
 * Fills the four text fields of a thread row's holder from its row view, and clears them again on
 * unbind. unbind works once; a second call throws.
 */
package com.weldemex.kuozhi.clean.module.thread.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

/**
 * Binds a thread row's views. Its binary name is the one ButterKnife looks up for
 * MyThreadFragment.ViewHolderThread, so it is a top-level class with the $ in its name.
 */
public class MyThreadFragment$ViewHolderThread_ViewBinding implements Unbinder {
  private MyThreadFragment.ViewHolderThread target;

  @UiThread
  public MyThreadFragment$ViewHolderThread_ViewBinding(MyThreadFragment.ViewHolderThread target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, if the id is missing from the layout
    // or is not a TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'tvCourseName'", TextView.class);
    target.tvUnread = Utils.findRequiredViewAsType(source, R.id.tv_unread, "field 'tvUnread'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyThreadFragment.ViewHolderThread target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated unbind hits the check above.
    this.target = null;

    target.tvTitle = null;
    target.tvTime = null;
    target.tvCourseName = null;
    target.tvUnread = null;
  }
}
