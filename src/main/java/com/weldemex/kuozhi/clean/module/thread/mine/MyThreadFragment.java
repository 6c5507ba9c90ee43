/*
 * Shows the signed-in user's question threads in one list and switches between threads they asked
 * and threads they replied to. ButterKnife binds the views, initData creates the presenter that
 * fetches the data, and the presenter's onShow callbacks pass the results to the adapter tagged
 * with the mode. mCurrentType is the shared state: pull-to-refresh, push receivers and event bus
 * messages all read it to choose which of the two loads to repeat, from offset 0 with a limit of
 * 1000. onCreateView must run before onActivityCreated, because initData needs the bound
 * RecyclerView.
 */
package com.weldemex.kuozhi.clean.module.thread.mine;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.component.PushClient;
import com.weldemex.kuozhi.clean.module.base.BaseFragment;
import com.weldemex.kuozhi.clean.module.thread.detail.ThreadDetailActivity;
import com.weldemex.kuozhi.clean.utils.ItemClickSupport;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.model.bal.thread.MyThreadEntity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MyThreadFragment extends BaseFragment<MyThreadContract.Presenter>
    implements MyThreadContract.View {

  @BindView(R.id.rv_thread)
  RecyclerView rvThread;

  @BindView(R.id.ll_thread_type)
  View llThreadType;

  @BindView(R.id.tv_thread_post)
  TextView tvThreadPost;

  @BindView(R.id.tv_thread_answer)
  TextView tvThreadAnswer;

  @BindView(R.id.xrefreshview)
  XRefreshView xrefreshview;

  private MyThreadAdapter mMyThreadAdapter;

  /**
   * Tab codes for the two modes; switchFilterType ignores any other value.
   */
  private static int ASK = 1;

  private static int ANSWER = 2;

  /**
   * Current mode; starts as ASK, matching the first tab that initData highlights.
   */
  int mCurrentType = ASK;

  /**
   * Offset passed by the tab loads; the refresh paths pass 0 directly instead.
   */
  int mOffset = 0;

  /**
   * Only one of these two receivers is created, depending on whether the user is a teacher; the
   * other stays null, which the item click handler checks.
   */
  private PushClient.PushReceiver mThreadReceiver;

  private PushClient.PushReceiver mPostReceiver;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.fragment_mine_thread, container, false);
    ButterKnife.bind(this, view);
    DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
    itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_thread_list));
    rvThread.addItemDecoration(itemDecoration);
    rvThread.setHasFixedSize(true);
    rvThread.setLayoutManager(new LinearLayoutManager(getActivity()));
    xrefreshview.setEmptyView(R.layout.view_mine_adapter_empty);
    // Keeps the refresh header showing for 1000 ms after stopRefresh.
    xrefreshview.setPinnedTime(1000);
    xrefreshview.setMoveForHorizontal(true);
    xrefreshview.setPullLoadEnable(true);
    xrefreshview.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
      @Override
      public void onRefresh(boolean isPullDown) {
        // The reload waits 500 ms on the main thread, then restarts from offset 0 in the current
        // mode; stopRefresh is called right after the request is issued, not when its results
        // arrive.
        new Handler().postDelayed(() -> {
          if (mCurrentType == ASK) {
            mPresenter.loadMyThreads(0, 1000);
          }else {
            mPresenter.loadThreadsByMyPost(0, 1000);
          }
          xrefreshview.stopRefresh();
        }, 500);
      }
    });
    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initData();
    initRegisterPush();
  }

  @OnClick({R.id.tv_thread_post, R.id.tv_thread_answer})
  public void onThreadTypeClick(View view) {
    // The outer check lets only the two tab ids through; switchFilterType runs before mCurrentType
    // changes, but it receives the new type, so the load matches the tapped tab.
    if (view.getId() == R.id.tv_thread_post || view.getId() == R.id.tv_thread_answer) {
      if (view.getId() == R.id.tv_thread_post) {
        switchFilterType(ASK);
        mCurrentType = ASK;
      } else if (view.getId() == R.id.tv_thread_answer) {
        switchFilterType(ANSWER);
        mCurrentType = ANSWER;
      }
    }
  }

  private void initData() {
    mMyThreadAdapter = new MyThreadAdapter(getActivity());
    rvThread.setAdapter(mMyThreadAdapter);
    // The presenter must exist before switchFilterType(ASK) below, which calls it to load the
    // first tab.
    mPresenter = new MyThreadPresenter(this);
    switchFilterType(ASK);
    // Opening a thread also clears the pending notification of whichever receiver exists, and
    // skips it when its notify id is -1.
    ItemClickSupport.addTo(rvThread).setOnItemClickListener((recyclerView, position, v) -> {
      MyThreadEntity entity = mMyThreadAdapter.getItem(position);
      if (entity != null) {
        // The detail screen is given the role string teacher here, whatever the user's role.
        ThreadDetailActivity.launch(getActivity(), entity.getCourseId(), entity.getId(), "teacher");
      }
      if (mThreadReceiver != null && mThreadReceiver.getNotifyId() != -1) {
        PushClient.getInstance().clearNotification(mThreadReceiver.getNotifyId());
      }
      if (mPostReceiver != null && mPostReceiver.getNotifyId() != -1) {
        PushClient.getInstance().clearNotification(mPostReceiver.getNotifyId());
      }
    });
  }

  private void initRegisterPush() {
    // Teachers listen for new threads; everyone else listens for new posts
    if (WeldemexApp.app.loginUser != null && WeldemexApp.app.loginUser.isTeacher()) {
      mThreadReceiver = new PushClient.PushReceiver() {

        @Override
        public void onThreadReceive(int courseId, int postId, String preferId) {
          super.onThreadReceive(courseId, postId, preferId);
          if (mCurrentType == ASK) {
            mPresenter.loadMyThreads(0, 1000);
          }else {
            mPresenter.loadThreadsByMyPost(0, 1000);
          }
        }
      };

      // The receiver is handed this fragment through invoke and then subscribed with the single
      // PushClient instance.
      mThreadReceiver.invoke(this);
      PushClient.getInstance().subscribe(mThreadReceiver);

    } else {
      mPostReceiver = new PushClient.PushReceiver() {
        @Override
        public void onPostReceive(int courseId, int taskId, int postId, String destId) {
          super.onPostReceive(courseId, taskId, postId, destId);
          if (mCurrentType == ASK) {
            mPresenter.loadMyThreads(0, 1000);
          }else {
            mPresenter.loadThreadsByMyPost(0, 1000);
          }
        }
      };

      mPostReceiver.invoke(this);
      PushClient.getInstance().subscribe(mPostReceiver);
    }
  }

  @Subscribe
  public void onRefreshList(MessageEvent messageEvent) {
    // Only messages of type 31 reload the current mode; all other types are ignored.
    if (31 == messageEvent.getType()) {
      if (mCurrentType == ASK) {
        mPresenter.loadMyThreads(0, 1000);
      }else {
        mPresenter.loadThreadsByMyPost(0, 1000);
      }
    }
  }

  private void switchFilterType(int type) {
    // Does nothing while detached or finishing, because getResources below needs an attached host.
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }
    if (type == ASK) {
      loadAskedQuestionData();
      // The selected tab takes primary_color and the other takes primary_font_color; for example,
      // ANSWER loads with mOffset and swaps the two colors.
      tvThreadPost.setTextColor(getResources().getColor(R.color.primary_color));
      tvThreadAnswer.setTextColor(getResources().getColor(R.color.primary_font_color));
    } else if (type == ANSWER) {
      loadAnsweredQuestionData();
      tvThreadPost.setTextColor(getResources().getColor(R.color.primary_font_color));
      tvThreadAnswer.setTextColor(getResources().getColor(R.color.primary_color));
    }
  }

  private void loadAskedQuestionData() {
    mPresenter.loadMyThreads(mOffset, 1000);
  }

  private void loadAnsweredQuestionData() {
    mPresenter.loadThreadsByMyPost(mOffset, 1000);
  }

  @Override
  public void onShowMyThreads(List<MyThreadEntity> myThreadEntities) {
    // The tag tells the adapter which mode the rows belong to: thread here, and post for threads
    // the user replied to.
    mMyThreadAdapter.setData(myThreadEntities, "thread");
  }

  @Override
  public void onShowThreadsByMyPost(List<MyThreadEntity> myThreadEntities) {
    mMyThreadAdapter.setData(myThreadEntities, "post");
  }

  /**
   * Row holder that binds the title, time, course name and unread views from one row layout.
   */
  public static class ViewHolderThread extends RecyclerView.ViewHolder {


    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_time)
    TextView tvTime;

    @BindView(R.id.tv_course_name)
    TextView tvCourseName;

    @BindView(R.id.tv_unread)
    TextView tvUnread;

    public ViewHolderThread(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }
}
