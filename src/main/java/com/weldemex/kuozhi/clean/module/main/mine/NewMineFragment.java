/*
 * Shows the signed-in user's profile header (name, avatar, VIP panel, remaining video count and
 * attachment download count) and a grid of entry buttons that open other screens. When no user is
 * signed in, it hides that content and embeds a plugin-supplied login fragment instead.
 * initUserInfo, initView and bindClickListener run in that order once the views are found, and
 * again whenever a login or logout message reaches invoke, so the screen always follows
 * app.loginUser. While the fragment is resumed and visible it also listens to the app bar's scroll
 * offset and restyles the host DefaultPageActivity's toolbar.
 */
package com.weldemex.kuozhi.clean.module.main.mine;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.PluginsApi;
import com.weldemex.kuozhi.clean.api.UserApi;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.main.mine.attachment.AttachmentRecordActivity;
import com.weldemex.kuozhi.clean.module.main.mine.buy.BuyActivity;
import com.weldemex.kuozhi.clean.widget.FragmentPageActivity;
import com.weldemex.kuozhi.clean.module.main.exam.ExamLibraryActivity;
import com.weldemex.kuozhi.clean.module.vip.main.VIPMainActivity;
import com.weldemex.kuozhi.clean.utils.Constants;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.clean.utils.SingleClickListener;
import com.weldemex.kuozhi.clean.utils.biz.TrackCustomEvent;
import com.weldemex.kuozhi.clean.utils.biz.VIPUtils;
import com.weldemex.kuozhi.clean.widget.component.dialog.GeneralDialogUtil;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.listener.PluginFragmentCallback;
import com.weldemex.kuozhi.v3.model.bal.VipLevel;
import com.weldemex.kuozhi.v3.model.sys.MessageType;
import com.weldemex.kuozhi.v3.model.sys.WidgetMessage;
import com.weldemex.kuozhi.v3.ui.DefaultPageActivity;
import com.weldemex.kuozhi.v3.ui.H5Activity;
import com.weldemex.kuozhi.v3.ui.base.BaseFragment;
import com.weldemex.kuozhi.v3.util.AppUtil;
import com.weldemex.kuozhi.v3.view.circleImageView.CircleImageView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import utils.GlideApp;
import utils.GsonUtils;

public class NewMineFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

    private TextView videoCountTextView;
    private TextView tvVipName, tvName;
    private CircleImageView ivAvatar;
    private ImageView ivVipIcon;
    private View vVipPanel;
    private View rlayoutUserInfo;

    private FrameLayout mNotLoginLayout;
    private LinearLayout mLlMineLayout;
    private RelativeLayout mBtnMySpacial;
    private RelativeLayout mBtnMyOrder;
    private RelativeLayout mBtnMyCourse;
    private RelativeLayout mRlAttachmentRecordBtn;
    private RelativeLayout noticeView;
    private RelativeLayout recordView;
    private RelativeLayout browseView;
    private TextView buyTextView;
    private TextView mTvAttachmentCount;
    private TextView mTvAttachmentBuy;
    private AppBarLayout mAppBarLayout;

    FragmentManager mFragmentManager;

    /**
     * One listener is shared by all entry buttons and picks the target screen by view id; ids not
     * listed here fall through and do nothing. The two H5 pages are built by appending a fixed
     * hash route to WeldemexApp.app.host.
     */
    private SingleClickListener listener = new SingleClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_my_spacial) {
                ExamLibraryActivity.launch(mContext);
            } else if (view.getId() == R.id.btn_my_order) {
                FragmentPageActivity.launch(mContext, "MyOrderFragment", "我的订单");
            } else if (view.getId() == R.id.btn_my_course) {
                FragmentPageActivity.launch(mContext, "MineFragment", "我的课程");
            } else if (view.getId() == R.id.btn_my_notice) {
                FragmentPageActivity.launch(mContext, "NewsFragment");
            } else if (view.getId() == R.id.btn_my_record) {
                String url = WeldemexApp.app.host + "/h5/index.html#/my/exam/checkin";
                H5Activity.launch(mContext, url, true);
            } else if (view.getId() == R.id.btn_my_browse) {
                String url = WeldemexApp.app.host + "/h5/index.html#/my/article/histories";
                H5Activity.launch(mContext, url, true, "资讯");
            } else if (view.getId() == R.id.textView_new_mine_buy) {
                BuyActivity.launch(mContext, GeneralDialogUtil.DOWNLOAD_PACKAGE_TYPE);
            } else if (view.getId() == R.id.textView_new_attachment_buy) {
                BuyActivity.launch(mContext, GeneralDialogUtil.DOWNLOAD_DOCUMENTS_TYPE);
            } else if (view.getId() == R.id.btn_attachment_record) {
                AttachmentRecordActivity.launch(mContext);
            }
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so runNotLoginFragment can place the login fragment into not_login_layout through
        // the same manager that hosts this fragment.
        mFragmentManager = getFragmentManager();
        setContainerView(R.layout.fragment_new_mine);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up changes made on other screens, such as a new
        // nickname or VIP state. When a user is signed in, this also fires the network requests
        // again.
        initUserInfo();
        // Paired with the removal in onPause so offsets are only handled while resumed.
        // mAppBarLayout must already have been found by initView(View) at this point.
        mAppBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAppBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden and shown tabs stay resumed, so the listener is also detached while this fragment
        // is hidden. Otherwise its scrolling could restyle the toolbar shared with other tabs.
        if (hidden) {
            mAppBarLayout.removeOnOffsetChangedListener(this);
        } else {
            mAppBarLayout.addOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void initView(View view) {
        rlayoutUserInfo = view.findViewById(R.id.rlayout_user_info);
        tvName = view.findViewById(R.id.tv_name);
        tvVipName = view.findViewById(R.id.tv_vip_name);
        ivAvatar = view.findViewById(R.id.iv_avatar);
        mNotLoginLayout = view.findViewById(R.id.not_login_layout);
        mLlMineLayout = view.findViewById(R.id.ll_mine_layout);
        mBtnMySpacial = view.findViewById(R.id.btn_my_spacial);
        mBtnMyOrder = view.findViewById(R.id.btn_my_order);
        mBtnMyCourse = view.findViewById(R.id.btn_my_course);
        mAppBarLayout = view.findViewById(R.id.app_bar);
        vVipPanel = view.findViewById(R.id.rl_vip_panel);
        ivVipIcon = view.findViewById(R.id.iv_vip_icon);
        noticeView = view.findViewById(R.id.btn_my_notice);
        recordView = view.findViewById(R.id.btn_my_record);
        browseView = view.findViewById(R.id.btn_my_browse);
        videoCountTextView = view.findViewById(R.id.textView_videoCount);
        buyTextView = view.findViewById(R.id.textView_new_mine_buy);
        mRlAttachmentRecordBtn = view.findViewById(R.id.btn_attachment_record);
        mTvAttachmentCount = view.findViewById(R.id.textView_attachmentCount);
        mTvAttachmentBuy = view.findViewById(R.id.textView_new_attachment_buy);

        // initUserInfo needs the views found above, and bindClickListener comes last because the
        // listeners it picks depend on the login state.
        initUserInfo();
        initView();
        bindClickListener();
    }

    private void initUserInfo() {
        if (app.loginUser != null) {
            // Starts an asynchronous request; the count text is only filled in when its response
            // arrives.
            getAttachmentDownloadNums();
            videoCountTextView.setText(app.loginUser.remainNum);

            tvName.setText(app.loginUser.nickname);
            GlideApp.with(this).load(app.loginUser.getAvatar())
                    .apply(Constants.IMAGE_AVATAR_OPTION).into(ivAvatar);
            vVipPanel.setVisibility(View.VISIBLE);
            // For an active VIP, the level details for the user's own VIP id are requested with
            // the token header. In onNext, a deadline earlier than the current time in
            // milliseconds shows the expired text with the stored VIP name; otherwise the server's
            // level name is shown. For example, a deadline one second in the past gives the
            // expired text. The level icon is loaded in both cases.
            if (WeldemexApp.app.loginUser.isVIP()) { //已激活用户VIP
                HttpUtils.getInstance().addTokenHeader(app.token)
                        .createApi(PluginsApi.class)
                        .getVipLevel(app.loginUser.vip.id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SubscriberProcessor<VipLevel>() {
                            @Override
                            public void onNext(VipLevel vipLevel) {
                                if (app.loginUser.vip.getDeadline() < System.currentTimeMillis()) {
                                    tvVipName.setText(getString(R.string.vip_expired, app.loginUser.vip.name));
                                } else {
                                    tvVipName.setText(vipLevel.getName());
                                }
                                GlideApp.with(mActivity).load(vipLevel.getIcon())
                                        .apply(Constants.IMAGE_VIP_OPTION)
                                        .into(ivVipIcon);
                            }
                        });
            } else {
                // For non-VIP users, all levels are requested without a token header. A non-empty
                // list shows the "not VIP yet" icon and text. A null or empty list hides the whole
                // VIP panel.
                HttpUtils.getInstance()
                        .createApi(PluginsApi.class)
                        .getVIPLevels()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SubscriberProcessor<List<VipLevel>>() {
                            @Override
                            public void onNext(List<VipLevel> list) {
                                if (list != null && list.size() > 0) {
                                    ivVipIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_not_vip));
                                    tvVipName.setText(getString(R.string.not_vip_yet));
                                } else {
                                    vVipPanel.setVisibility(View.GONE);
                                }
                            }
                        });
            }

            VIPUtils.disabledVip(getActivity(), vVipPanel);

            // This is set on every initUserInfo call and replaces the previous listener. The click
            // is tracked before the VIP screen opens.
            tvVipName.setOnClickListener(view -> {
                new TrackCustomEvent.Builder().setContext(mContext)
                        .setEvent("mine_vip_click").build().track();
                VIPMainActivity.launch(getActivity());
            });
        } else {
            // Signed-out state: the VIP panel is hidden, the name shows a login prompt and the
            // avatar falls back to the default image.
            vVipPanel.setVisibility(View.GONE);
            tvName.setText(R.string.tap_to_login);
            ivAvatar.setImageDrawable(getResources().getDrawable(R.drawable.new_default_avatar));
        }
    }

    private void initView() {
        // Switches between the profile list and the login container. Each call with no user embeds
        // the login fragment again, which replaces any earlier one.
        if (app.loginUser == null) {
            mLlMineLayout.setVisibility(View.GONE);
            mNotLoginLayout.setVisibility(View.VISIBLE);
            runNotLoginFragment();
        } else {
            mNotLoginLayout.setVisibility(View.GONE);
            mLlMineLayout.setVisibility(View.VISIBLE);
        }

    }

    private void runNotLoginFragment() {
        mNotLoginLayout.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The plugin engine builds the fragment by name, and the callback adds FragmentType = 1 to
        // the bundle passed to it.
        Fragment fragment = app.mEngine.runPluginWithFragment("NotLoginFragment", mActivity, new PluginFragmentCallback() {
            @Override
            public void setArguments(Bundle bundle) {
                bundle.putInt("FragmentType", 1);
            }
        });
        transaction.replace(R.id.not_login_layout, fragment);
        // invoke can run after the host has saved its state, for example on a logout message while
        // in the background. A plain commit would throw there, so a possible loss of this
        // transaction on restore is accepted instead.
        transaction.commitAllowingStateLoss();
    }

    /**
     * The two user-info listeners are fetched again on each call because getUserViewClickListener
     * returns different behaviour for signed-in and signed-out states. The other buttons all share
     * listener.
     */
    private void bindClickListener() {
        rlayoutUserInfo.setOnClickListener(getUserViewClickListener(rlayoutUserInfo.getId()));
        ivAvatar.setOnClickListener(getUserViewClickListener(ivAvatar.getId()));
        mBtnMySpacial.setOnClickListener(listener);
        mBtnMyOrder.setOnClickListener(listener);
        mBtnMyCourse.setOnClickListener(listener);
        noticeView.setOnClickListener(listener);
        recordView.setOnClickListener(listener);
        browseView.setOnClickListener(listener);
        buyTextView.setOnClickListener(listener);
        mTvAttachmentBuy.setOnClickListener(listener);
        mRlAttachmentRecordBtn.setOnClickListener(listener);
    }

    @Override
    public MessageType[] getMsgTypes() {
        return new MessageType[]{
                new MessageType("login_success"),
                new MessageType("third_party_login_success"),
                new MessageType("logout_success"),
        };
    }

    @Override
    public void invoke(WidgetMessage message) {
        MessageType messageType = message.type;
        // Login and logout run the same refresh sequence, since each step reads app.loginUser
        // itself and adapts to whichever state it finds.
        if (messageType.type.equals("login_success") || messageType.type
                .equals("third_party_login_success")) {
            initUserInfo();
            initView();
            bindClickListener();
        }
        if (messageType.type.equals("logout_success")) {
            initUserInfo();
            initView();
            bindClickListener();
        }
    }

    /**
     * 首页顶部我的点击事件
     */
    private View.OnClickListener getUserViewClickListener(int id) {
        // When signed in, only the avatar gets an action: a web view opened at schoolHost followed
        // by "mobile/main#/myinfo". The info row gets null, which clears any login listener left
        // from the signed-out state.
        if (app.loginUser != null) {
            if (id == ivAvatar.getId()) {    //头像
                return view -> {
                    new TrackCustomEvent.Builder().setContext(mContext)
                            .setEvent("mine_avatar_click").build().track();
                    mActivity.app.mEngine.runNormalPlugin("WebViewActivity", mContext,
                            intent -> intent.putExtra("web_url", String.format("%smobile/%s",
                                    mActivity.app.schoolHost, "main#/myinfo"))
                    );
                };
            } else {
                return null;
            }
        } else {
            // When signed out, both the info row and the avatar open the login screen, sliding up
            // from the bottom.
            return view -> app.mEngine.runNormalPluginWithAnim("LoginActivity", mContext, null, arg -> {
                mActivity.overridePendingTransition(R.anim.down_to_up, R.anim.none);
            });
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The host keeps its current tab tag in mCurrentTag, and offsets are ignored unless this
        // fragment's tag is current, so the toolbar is only changed for this tab.
        if (!((DefaultPageActivity)getActivity()).mCurrentTag.equals("NewMineFragment")) {
            return;
        }
        // verticalOffset is 0 when the bar is fully open and grows more negative as it scrolls up.
        // The white style applies only at exactly 148dp of scroll. For example, at density 2 that
        // is an offset of -296 px; any other offset, including -295, gives the coloured style.
        if (-verticalOffset == AppUtil.dp2px(getContext(), 148)) {
            changeToolbarStyle(true);
        } else {
            changeToolbarStyle(false);
        }
    }

    /**
     * The true branch gives a white bar, the title "我" and primary-font-coloured text. The false
     * branch restores the primary-coloured bar with an empty title and white text for tvSitting.
     */
    private void changeToolbarStyle(boolean isExpanded) {
        DefaultPageActivity activity = (DefaultPageActivity) getActivity();
        if (isExpanded) {
            activity.mActionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            activity.setTitle("我");
            activity.tvSitting.setTextColor(getResources().getColor(R.color.primary_font_color));
            activity.tvTitle.setTextColor(getResources().getColor(R.color.primary_font_color));
        } else {
            activity.mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary_color)));
            activity.setTitle("");
            activity.tvSitting.setTextColor(Color.WHITE);
        }
    }

    /**
     * Wraps the given item view and binds nothing to it.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 我的 - 附件下载数量
     */
    public void getAttachmentDownloadNums() {
        // Sent with the token header. The response body arrives as JSON text and is parsed into a
        // String before it is shown as the attachment count.
        HttpUtils.getInstance().addTokenHeader(app.token)
                .createApi(UserApi.class)
                .getAttachmentDownloadNum()
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<String>() {
                    @Override
                    public void onNext(String json) {
                        String num = GsonUtils.parseJson(json, String.class);
                        mTvAttachmentCount.setText(num);
                    }
                });
    }

}
