/*
 * Shows one exam question on a test-paper screen and handles the controls around it: the numbered
 * stem, the stem, material and analysis media players, the result with the correct answer and
 * analysis, favorites, notes, error reports and paid analysis videos. setData must run before
 * invalidateData, because invalidateData and every later step read mQuestionItem and mIndex. Much
 * of the state comes from the hosting TestPaperBaseActivity: the answer map, the analysis flags,
 * the question list and the fragment manager. Media fragments are swapped into per-question
 * containers, and the id of the one in use is kept in mQuestionItem.playingViewId. Network calls
 * run on an IO thread and update views on the main thread.
 */
package com.weldemex.kuozhi.clean.module.exam.widget;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.BuyApi;
import com.weldemex.kuozhi.clean.api.ExamLibraryApi;
import com.weldemex.kuozhi.clean.api.UserApi;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.buy.PackageItem;
import com.weldemex.kuozhi.clean.bean.examLibrary.ExamDateResult;
import com.weldemex.kuozhi.clean.bean.examLibrary.QuestionItem;
import com.weldemex.kuozhi.clean.bean.examLibrary.QuestionNote;
import com.weldemex.kuozhi.clean.bean.test.QuestionResult;
import com.weldemex.kuozhi.clean.bean.test.QuestionType;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.exam.base.TestPaperActivity;
import com.weldemex.kuozhi.clean.module.exam.base.TestPaperBaseActivity;
import com.weldemex.kuozhi.clean.module.exam.base.dialog.ExamFixWrongDialog;
import com.weldemex.kuozhi.clean.module.exam.base.dialog.ExamTakeNoteDialog;
import com.weldemex.kuozhi.clean.module.order.confirm.ConfirmOrderActivity;
import com.weldemex.kuozhi.clean.utils.Constants;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.clean.utils.SingleClickListener;
import com.weldemex.kuozhi.clean.widget.ESAlertDialog;
import com.weldemex.kuozhi.clean.widget.FragmentPageActivity;
import com.weldemex.kuozhi.clean.widget.component.dialog.GeneralDialog;
import com.weldemex.kuozhi.clean.widget.component.dialog.GeneralDialogUtil;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.ui.fragment.lesson.LessonAudioPlayerFragment;
import com.weldemex.kuozhi.v3.util.AppUtil;
import com.weldemex.kuozhi.v3.util.html.EduHtml;
import com.weldemex.kuozhi.v3.util.html.EduImageGetterHandler;
import com.weldemex.kuozhi.v3.util.html.EduTagHandler;
import com.weldemex.kuozhi.v3.view.circleImageView.CircleImageView;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import utils.GlideApp;
import utils.GsonUtils;
import utils.ToastUtils;

/**
 * Base for the question-type widgets. Subclasses supply restoreResult and may override the empty
 * hooks showAnalysis, showParsing, initResultMyAnswer and onClick; everything else here is shared
 * wiring driven by mQuestionItem.
 */
public abstract class BaseQuestionWidget extends RelativeLayout implements IQuestionWidget, View.OnClickListener {

    /**
     * Bundle and map keys shared with the hosting screens; QUESTION_INDEX and
     * QUESTION_ANALIYSIS_STATUS are the keys showAnalaysisView puts in its message bundle.
     */
    public static final String ANSWER_KEY = "answer_key";
    public static final String QUESTION_ANALIYSIS_STATUS = "question_analysis_status";
    public static final String QUESTION_KEY = "question_key";
    /**
     * Labels for determine questions; parseDetermineAnswer maps answer "0" to the first entry and
     * "1" to the second.
     */
    public static final String[] DETERMINE_ANSWER = {"正确", "错误"};
    /**
     * Fragment tags used when a player fragment replaces a container's content; stopMedia looks
     * the players up again by these same tags.
     */
    public static final String FRAGMENT_VIDEO_TAG = "video";
    public static final String FRAGMENT_AUDIO_TAG = "audio";

    public static final String QUESTION_INDEX = "answer_index";

    protected Context mContext;

    protected TextView stemView;
    protected TextView myAnswerText;
    protected TextView myRightText;
    protected TextView mAnalysisText;
    protected ImageView ivQuestionResult;
    protected TextView mQuestionDifficulty;
    protected TextView mQuestionStatistics;
    /**
     * Zero-based position of this question in the paper; it numbers the stem (index + 1) and keys
     * the activity's analysis-status map.
     */
    protected int mIndex;
    protected View mAnalysisVS;
    /**
     * Set only by initQuestionSwitch, by comparing ids with the first and last entries of the
     * activity's question list.
     */
    boolean isFirstQuestion;
    boolean isLastQuestion;
    protected TextView mTvMyNotes;
    protected TextView mTvPartnerNotes;
    protected LinearLayout mLLTakeNotes;
    protected LinearLayout mLLCloseNotes;
    protected LinearLayout mLLNotesView;
    protected RelativeLayout mLLNotesList;
    protected RelativeLayout mRlNotes;

    protected ImageView mIvQuestionFavorite;
    protected TextView mTvQuestionFavoriteLabel;
    protected LinearLayout mLlQuestionFavorite;
    protected LinearLayout mLLFixWrongBtn;
    protected View mLLExamLibNotes;
    protected RelativeLayout mRlExpandedNotes;

    protected TextView mPlaybtn;
    private RelativeLayout mRlPlayerContainer;
    protected View mStemMediaLayout;
    protected View mAnalysisMediaLayout;
    private TextView mAnalysisPlaybtn;
    private RelativeLayout mRlAnalysisPlayerContainer;
    protected LinearLayout mMaterialMedia;
    protected TextView mMaterialQuestionStem;
    protected RelativeLayout mMaterialMediaContainer;
    protected TextView mMaterialMediaPlayBtn;
    protected QuestionItem mQuestionItem;

    /**
     * Maps a question index to whether its analysis is shown; initAnalaysisView replaces it with
     * the activity's map, so a missing key means the flag was never set for that index.
     */
    HashMap<Integer, Boolean> mAnalysisShows = new HashMap<>();
    /**
     * Replaced by the activity's answer map in initMyAllAnswers when the context is a
     * TestPaperBaseActivity; otherwise it stays this empty map.
     */
    LinkedTreeMap<Integer, ArrayList<String>> mMyTestpaperAnswers = new LinkedTreeMap<>();

    /**
     * Remembers whether the submit bar was visible before entering full screen, so that leaving
     * full screen restores the submit bar and clock only if they had been shown.
     */
    protected int mVisibility;
    /**
     * Toggled by each fullScreen call; it picks whether the call enters landscape full screen or
     * returns to portrait.
     */
    private boolean mIsFullScreen;
    private GeneralDialog dialogPay;
    private GeneralDialog dialogBuy;
    /**
     * Last package picked in the buy dialog, set through dialogCallBack; the buy button does
     * nothing while it is still null.
     */
    private PackageItem packageItem;


    public BaseQuestionWidget(Context context) {
        super(context);
        mContext = context;
    }

    public BaseQuestionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Binds every child view and fills the stem, media and material areas. It reads mQuestionItem
     * and mIndex, so setData has to run first; the layout must also contain every id looked up
     * here, or the later calls on these fields throw.
     */
    protected void invalidateData() {
        stemView = findViewById(R.id.question_stem);
        myAnswerText = findViewById(R.id.question_my_answer);
        myRightText = findViewById(R.id.question_right_answer);
        mAnalysisText = findViewById(R.id.question_analysis);
        ivQuestionResult = findViewById(R.id.iv_question_result);
        mAnalysisVS = findViewById(R.id.question_choice_analysis);
        mQuestionDifficulty = findViewById(R.id.question_difficulty);
        mQuestionStatistics = findViewById(R.id.question_statistics);
        mLlQuestionFavorite = findViewById(R.id.ll_favorite);
        mIvQuestionFavorite = findViewById(R.id.iv_question_favorite);
        mTvQuestionFavoriteLabel = findViewById(R.id.tv_question_favorite_label);
        mLLFixWrongBtn= findViewById(R.id.ll_fix_wrong);
        mLLExamLibNotes = findViewById(R.id.exam_lib_notes);
        mTvPartnerNotes = findViewById(R.id.tv_partner_note);
        mTvMyNotes = findViewById(R.id.tv_my_note);
        mLLTakeNotes = findViewById(R.id.tv_take_note);
        mLLCloseNotes = findViewById(R.id.ll_close_notes);
        mLLNotesView = findViewById(R.id.ll_notes_view);
        mLLNotesList = findViewById(R.id.rl_notes_list);
        mStemMediaLayout = findViewById(R.id.stem_media);
        mRlPlayerContainer = findViewById(R.id.rl_play_layout);
        mPlaybtn = findViewById(R.id.tv_play_btn);
        mAnalysisMediaLayout = findViewById(R.id.analysis_media);
        mRlAnalysisPlayerContainer = findViewById(R.id.rl_analysis_play_layout);
        mAnalysisPlaybtn = findViewById(R.id.tv_analysis_play_btn);
        mMaterialMedia = findViewById(R.id.material_stem_layout);
        mMaterialQuestionStem = findViewById(R.id.material_question_stem);
        mMaterialMediaContainer = findViewById(R.id.rl_material_play_layout);
        mMaterialMediaPlayBtn = findViewById(R.id.tv_material_play_btn);
        mRlExpandedNotes = findViewById(R.id.rl_expanded_notes);
        mRlNotes = findViewById(R.id.rl_notes);
        // The stem Spanned is cast to SpannableStringBuilder so that image spans can be given
        // click handlers before the text is shown.
        SpannableStringBuilder spannableStringBuilder = EduHtml.addImageClickListener((SpannableStringBuilder) getQuestionStem(), stemView, mContext);
        stemView.setText(spannableStringBuilder);
        initFixWrongBtn();
        initMediaView();
        setMaterialQuestionStem();
    }

    /**
     * Ignores the index and only calls the showAnalysis hook, which does nothing unless a subclass
     * overrides it.
     */
    @Override
    public void showAnswer(int index) {
        showAnalysis();
    }

    /**
     * The index is ignored; the private fullScreen acts on whichever container
     * mQuestionItem.playingViewId points to.
     */
    @Override
    public void fullScreen(int index) {
        fullScreen();
    }

    @Override
    public void showParsing() {

    }

    protected void showAnalysis() {

    }

    /**
     * Sets up the play button for the shared material stem. The click handler reads mediaType
     * again when it is clicked, so "video" starts the video player and any other type starts the
     * audio player.
     */
    protected void initMaterialView() {
        // The container id is the material's base id offset by mIndex, so questions at different
        // indexes get different container ids even when they share one material item; fragment
        // transactions and playingViewId use this id.
        mMaterialMediaContainer.setId(mQuestionItem.materialQuestionItem.getMaterialMediaViewId() + mIndex);
        if (mQuestionItem.materialQuestionItem.getStemMedia() != null) {
            mMaterialMediaContainer.setVisibility(VISIBLE);
            if (mQuestionItem.materialQuestionItem.getStemMedia().mediaType.equals("video")) {
                mMaterialMediaPlayBtn.setBackground(mContext.getResources().getDrawable(R.drawable.question_item_video));
            } else {
                mMaterialMediaPlayBtn.setBackground(mContext.getResources().getDrawable(R.drawable.question_item_audio));
            }
            mMaterialMediaPlayBtn.setOnClickListener(view -> {
                if (mQuestionItem.materialQuestionItem.getStemMedia().mediaType.equals("video")) {
                    playVideo(mQuestionItem.materialQuestionItem.getStemMedia(), mMaterialMediaContainer.getId());
                } else {
                    playAudio(mQuestionItem.materialQuestionItem.getStemMedia(), mMaterialMediaContainer.getId());
                }
            });
        }
    }

    /**
     * Shows the material block with its HTML stem when the question belongs to a material, and
     * hides both views otherwise.
     */
    private void setMaterialQuestionStem() {
        if (mQuestionItem.materialQuestionItem != null) {
            mMaterialMedia.setVisibility(VISIBLE);
            initMaterialView();
            mMaterialQuestionStem.setText(Html.fromHtml(mQuestionItem.materialQuestionItem.getStem()));
        } else {
            mMaterialQuestionStem.setVisibility(GONE);
            mMaterialMedia.setVisibility(GONE);
        }
    }


    /**
     * Wires the stem media button like initMaterialView, but uses the question's own stem media
     * and mRlPlayerContainer.
     */
    protected void initMediaView() {
        // The container gets the question's media view id before any playback, because the player
        // fragment is placed with replace on this id and initOldPlayView compares playingViewId
        // against it.
        mRlPlayerContainer.setId(mQuestionItem.getMediaViewId());
        if (mQuestionItem.getStemMedia() != null) {
            mStemMediaLayout.setVisibility(VISIBLE);
            if (mQuestionItem.getStemMedia().mediaType.equals("video")) {
                mPlaybtn.setBackground(mContext.getResources().getDrawable(R.drawable.question_item_video));
            } else {
                mPlaybtn.setBackground(mContext.getResources().getDrawable(R.drawable.question_item_audio));
            }
            mPlaybtn.setOnClickListener(view -> {
                if (mQuestionItem.getStemMedia().mediaType.equals("video")) {
                    playVideo(mQuestionItem.getStemMedia(), mRlPlayerContainer.getId());
                } else {
                    playAudio(mQuestionItem.getStemMedia(), mRlPlayerContainer.getId());
                }
            });
        }
    }


    /**
     * Wires the analysis media button. It is called again from initResultAnalysis,
     * initAnalaysisView and initOldPlayView, each time reassigning the id and the click handler.
     */
    protected void initAnalysisMediaView() {
        mRlAnalysisPlayerContainer.setId(mQuestionItem.getAnalysisMediaViewId());
        if (mQuestionItem.getAnalysisMedia() != null ) {
            mAnalysisMediaLayout.setVisibility(VISIBLE);
            if (mQuestionItem.getAnalysisMedia().mediaType.equals("video")) {
                mAnalysisPlaybtn.setBackground(mContext.getResources().getDrawable(R.drawable.question_item_video));
            } else {
                mAnalysisPlaybtn.setBackground(mContext.getResources().getDrawable(R.drawable.question_item_audio));
            }
            mAnalysisPlaybtn.setOnClickListener(view -> {
                if (mQuestionItem.getAnalysisMedia().mediaType.equals("video")) {
                    // For a video whose getIsExpend is true, playback goes through the
                    // remaining-count and purchase flow in getRemainNums instead of starting at
                    // once; audio always plays directly.
                    if(mQuestionItem.getIsExpend()){
                        getRemainNums();
                    }else {
                        playVideo(mQuestionItem.getAnalysisMedia(), mRlAnalysisPlayerContainer.getId());
                    }

                } else {
                    playAudio(mQuestionItem.getAnalysisMedia(), mRlAnalysisPlayerContainer.getId());
                }
            });
        }
    }

    /**
     * Asks the server how many paid video plays remain, stores the count on the logged-in user,
     * and shows the pay dialog. Its button spends one play when the count is positive
     * (postConsumeTimes, then play) and otherwise opens the package list (getPackages).
     */
    public void getRemainNums() {
        HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token)
                .createApi(UserApi.class).getRemainNums()
                .compose(RxUtils.<String>switch2Main())
                .subscribe(new SubscriberProcessor<String>() {
                    @Override
                    public void onNext(String response) {
                        // When the parsed count is an empty string, no dialog is shown and the
                        // stored count is left as it was.
                        String num = GsonUtils.parseJson(response, String.class);
                        if (!num.isEmpty()) {
                            WeldemexApp.app.loginUser.remainNum = num;
                            dialogPay = GeneralDialogUtil.showPayViewDialog(mContext, GeneralDialogUtil.DOWNLOAD_PACKAGE_TYPE, true, num, new SingleClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // For example, a count of "3" dismisses the dialog and spends
                                    // one play, while "0" dismisses it and lists the packages to
                                    // buy.
                                    if (Integer.valueOf(num) > 0) {
                                        dialogPay.dismiss();
                                        postConsumeTimes();
                                    } else {
                                        dialogPay.dismiss();
                                        getPackages();
                                    }
                                }
                            }));
                        }
                    }
                });
    }

    /**
     * Reports one use of a paid play for this library and question. Only a true reply starts the
     * analysis video in its container; false or an error leaves the button as it is.
     */
    private void postConsumeTimes() {
        HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token)
                .createApi(BuyApi.class)
                .getPackageExpend(Integer.parseInt(mQuestionItem.libraryId),mQuestionItem.id,GeneralDialogUtil.DOWNLOAD_PACKAGE_TYPE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<Boolean>() {
                    @Override
                    public void onNext(Boolean resp) {
                        // The video starts only after the server confirms the use, so a rejected
                        // request never plays the paid analysis.
                        if (resp) {
                            playVideo(mQuestionItem.getAnalysisMedia(), mRlAnalysisPlayerContainer.getId());
                        }
                    }
                });
    }

    /**
     * Loads the purchasable packages and shows them in a selection dialog. The chosen item arrives
     * through dialogCallBack, and the confirm button opens the order screen for it.
     */
    private void getPackages() {
        HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token)
                .createApi(BuyApi.class)
                .getPackages(GeneralDialogUtil.DOWNLOAD_PACKAGE_TYPE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<List<PackageItem>>() {
                    @Override
                    public void onNext(List<PackageItem> items) {
                        // A null or empty list gives a toast and no dialog.
                        if (items == null || items.size() <= 0) {
                            ToastUtils.showShort("视频解释次数出错，请重试");
                        } else {
                            // A second dialog is not stacked on top of one already showing.
                            if (dialogBuy == null || !dialogBuy.isShowing()) {
                                dialogBuy = GeneralDialogUtil.showVideoMenuListDialog(mContext, GeneralDialogUtil.DOWNLOAD_PACKAGE_TYPE, true, items, dialogCallBack, new SingleClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Without a selected package the click is ignored and the
                                        // dialog stays open.
                                        if (packageItem != null) {
                                            if (dialogBuy != null && dialogBuy.isShowing()) {
                                                dialogBuy.dismiss();
                                            }
                                            ConfirmOrderActivity.launch(mContext, GeneralDialogUtil.DOWNLOAD_PACKAGE_TYPE, packageItem.id);
                                        }
                                    }
                                }));
                            }
                        }
                    }
                });
    }

    /**
     * Receives the selection from the package dialog; only PackageItem values are kept, so other
     * objects leave packageItem unchanged.
     */
    private GeneralDialogUtil.DialogCallBack dialogCallBack = new GeneralDialogUtil.DialogCallBack() {
        @Override
        public void getData(Object o) {
            if (o instanceof PackageItem) {
                packageItem = (PackageItem) o;
            }
        }
    };

    @Override
    public void onClick(View view) {

    }

    /**
     * Fetches notes for this question, where noteType "my" gives the user's own notes and any
     * other value the partner notes, using the fixed arguments 0 and 30. The result is stored on
     * mQuestionItem and then shown through showNoteListView.
     */
    final void getNotes(String noteType) {
        HttpUtils.getInstance()
                .addTokenHeader("token", WeldemexApp.app.token)
                .createApi(ExamLibraryApi.class)
                .getQuestionNotes("Custom_Exam_Question_noteList",noteType,Integer.parseInt(mQuestionItem.libraryId),mQuestionItem.id,0,30)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<ExamDateResult<QuestionNote>>() {
                    @Override
                    public void onError(ErrorResult.Error error) {
                        ToastUtils.showShort(error.message);
                    }

                    @Override
                    public void onNext(ExamDateResult<QuestionNote> result) {
                        // The reply goes into myNotes or partnerNotes, and showNoteListView reads
                        // the same field back with the same test, so the two have to stay in step.
                        if(noteType.equals("my")){
                            mQuestionItem.myNotes = result.data;
                        }else {
                            mQuestionItem.partnerNotes = result.data;
                        }
                        showNoteListView(noteType);
                    }
                });
    }

    /**
     * Picks the note list stored for the requested type and hands it to setNoteDates; getNotes
     * must have filled that field first.
     */
    private void showNoteListView(String noteType) {
        List<QuestionNote.Notes> notes = new ArrayList<>();
        if(noteType.equals("my")){
            notes =mQuestionItem.myNotes.getNotes();
        }else {
            notes =mQuestionItem.partnerNotes.getNotes();
        }

        setNoteDates(notes);
    }

    /**
     * Rebuilds the note rows from scratch. An empty list hides the list container and leaves the
     * close control as it was.
     */
    private void setNoteDates(List<QuestionNote.Notes> notes) {
        // The list itself must not be null; an empty list is the only case that returns early.
        if(notes.size()==0){
            mLLNotesView.setVisibility(GONE);
            return;
        }else {
            mLLNotesView.setVisibility(VISIBLE);
            mLLCloseNotes.setVisibility(VISIBLE);
        }
        // Old rows are removed first so that switching tabs or refreshing after a submit does not
        // add the rows a second time.
        mLLNotesView.removeAllViews();
        for (QuestionNote.Notes item:notes) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.exam_lib_notes_item,null,false);
            CircleImageView circleImageView = view.findViewById(R.id.iv_avatar);
            TextView name = view.findViewById(R.id.tv_user_name);
            TextView date = view.findViewById(R.id.tv_date);
            TextView comment = view.findViewById(R.id.tv_note_comment);
            // An empty avatar URL shows the bundled default avatar; otherwise Glide loads it, tied
            // to this view's lifecycle.
            if (item.getSmallAvatar().isEmpty()) {
                circleImageView.setImageDrawable(getResources().getDrawable(R.drawable.new_default_avatar));
            } else {
                GlideApp.with(this).load(item.getSmallAvatar()).apply(Constants.IMAGE_AVATAR_OPTION).into(circleImageView);
            }
            name.setText(item.getUserName());
            date.setText(String.valueOf(AppUtil.convertTimeZone2date(item.getCreatedTime())));
            comment.setText(item.getContent());
            mLLNotesView.addView(view);
        }

    }

    /**
     * Makes the notes area visible and attaches every notes listener: expand, tab switching,
     * writing a note and close. Clicking expand shows the notes and simulates a click on the
     * partner tab, so partner notes are loaded first.
     */
    protected void shoNotes(){
        mLLExamLibNotes.setVisibility(VISIBLE);
        // performClick runs the partner-tab listener set just below; that works because the
        // listener is in place by the time the user can tap expand.
        mRlExpandedNotes.setOnClickListener((view)->{
            mRlNotes.setVisibility(VISIBLE);
            mTvPartnerNotes.performClick();
        });
        mTvPartnerNotes.setOnClickListener(view->{
            mTvPartnerNotes.setTextColor(mContext.getResources().getColor(R.color.primary_color));
            mTvMyNotes.setTextColor(mContext.getResources().getColor(R.color.exam_font_grey1));
            mQuestionItem.noteType = "other";
            getNotes("other");
        });
        mTvMyNotes.setOnClickListener(view->{
            mTvMyNotes.setTextColor(mContext.getResources().getColor(R.color.primary_color));
            mTvPartnerNotes.setTextColor(mContext.getResources().getColor(R.color.exam_font_grey1));
            mQuestionItem.noteType = "my";
            getNotes("my");
        });
        // Opens the note editor. Empty content gives a toast and returns before dismiss, so the
        // dialog stays open for editing.
        mLLTakeNotes.setOnClickListener(view->{
            ExamTakeNoteDialog dialog = ExamTakeNoteDialog.newInstance(new Bundle())
                    .setSubmitListener(new ExamTakeNoteDialog.DialogButtonClickListener() {
                        @Override
                        public void onClick(ExamTakeNoteDialog dialog) {
                            if(dialog.mEtContent.getText().toString().isEmpty()){
                                ToastUtils.showShort("笔记内容不能为空");
                                return;
                            }
                            Map<String, String> params = new LinkedTreeMap<>();
                            params.put("queryFor", "Custom_Exam_Question_submitNote");
                            params.put("libraryId", String.valueOf(mQuestionItem.libraryId));
                            params.put("questionId", String.valueOf(mQuestionItem.id));
                            params.put("content",dialog.mEtContent.getText().toString());
                            HttpUtils.getInstance()
                                    .addTokenHeader("token", WeldemexApp.app.token)
                                    .createApi(ExamLibraryApi.class)
                                    .submitExamNote(params)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SubscriberProcessor<JsonObject>() {
                                        @Override
                                        public void onError(ErrorResult.Error error) {
                                            ToastUtils.showShort(error.message);
                                        }

                                        @Override
                                        public void onNext(JsonObject jsonObject) {
                                            if(jsonObject!=null&&jsonObject.get("data").getAsInt()==1){
                                                ToastUtils.showShort("笔记发布成功");
                                                // After a successful submit (data equal to 1), the
                                                // tab recorded in noteType is reloaded; a null or
                                                // non-"my" value reloads the partner notes.
                                                getNotes(mQuestionItem.noteType!=null&&mQuestionItem.noteType.equals("my")?"my":"other");
                                            }
                                        }
                                    });
                            // The dialog closes right after the request is sent, without waiting
                            // for the reply; success or error shows up only as a toast.
                            dialog.dismiss();
                        }
                    });
            dialog.show(((TestPaperBaseActivity)mContext).getFragmentManager(),"ESAlertDialog");
        });

        // Closing hides the notes panel and shows the expand control again, so the next expand
        // reloads the partner notes.
        mLLCloseNotes.setOnClickListener((view)->{
            mRlNotes.setVisibility(GONE);
            mRlExpandedNotes.setVisibility(VISIBLE);
        });
    }

    /**
     * Stores the question and index, then takes the first/last flags and the shared answer map
     * from the host activity. It must run before invalidateData.
     */
    @Override
    public void setData(QuestionItem questionItem, int index) {
        mIndex = index;
        mQuestionItem = questionItem;

        initQuestionSwitch();
        initMyAllAnswers();

    }

    /**
     * The activity's answer map is shared by reference, not copied, so answers written by the
     * activity can be seen here.
     */
    @SuppressWarnings("unchecked")
    protected void initMyAllAnswers() {
        if (mContext instanceof TestPaperBaseActivity) {
            mMyTestpaperAnswers = ((TestPaperBaseActivity) mContext).getTestpaperAnswers();
        }
    }

    /**
     * Builds the numbered stem as HTML; with mIndex 0 and stem "<p>A</p>" the source becomes "1,
     * <p>A</p>". Types not listed give an empty stem.
     */
    protected Spanned getQuestionStem() {
        String stemData = "";

        switch (mQuestionItem.type) {
            case choice:
            case multiple_choice:
            case uncertain_choice:
            case single_choice:
            case essay:
            case material:
            case determine:
            case fill:
                stemData = String.format("%d, %s", mIndex + 1, mQuestionItem.getStem());
                break;
            default:
                break;
        }

        // Images are loaded through an image getter bound to stemView, and the custom tag handler
        // deals with tags that the platform parser does not support.
        return Html.fromHtml(stemData, new EduImageGetterHandler(mContext, stemView), new EduTagHandler());
    }

    /**
     * Enables or disables only the direct children of the group; nested descendants keep their
     * state.
     */
    protected void enable(ViewGroup viewGroup, boolean enable) {
        for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
            View v = viewGroup.getChildAt(i);
            v.setEnabled(enable);
        }
    }

    /**
     * Stops any video player and pauses and releases any audio player that was added under the
     * shared tags. With no host TestPaperBaseActivity the fragment manager is null and this call
     * fails.
     */
    @Override
    public void stopMedia() {
        QuestionVideoPlayerFragment videoFragment = (QuestionVideoPlayerFragment) getSupportFragmentManager()
                .findFragmentByTag(FRAGMENT_VIDEO_TAG);
        if (videoFragment != null) {
            videoFragment.stop();
        }
        QuestionAudioPlayerFragment fragment = (QuestionAudioPlayerFragment) getSupportFragmentManager()
                .findFragmentByTag(FRAGMENT_AUDIO_TAG);
        if (fragment != null) {
            fragment.pause();
            fragment.destoryService();
        }
    }

    /**
     * Removes whatever fragment sits in task_container, pausing and releasing it first when it is
     * a lesson audio player; when the container is empty it returns without committing anything.
     */
    public void clearTaskFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.task_container);
        if (fragment == null) {
            return;
        }
        if (fragment instanceof LessonAudioPlayerFragment) {
            LessonAudioPlayerFragment f = (LessonAudioPlayerFragment) fragment;
            f.pause();
            f.destoryService();
        }
        ft.remove(fragment).commitAllowingStateLoss();
    }

    /**
     * Switches the active player between its question container and the activity's full-screen
     * container, toggling landscape full screen and the screen's bars. It needs the context to be
     * a TestPaperActivity.
     */
    private void fullScreen() {
        // A playingViewId of 0 means nothing has been played yet, so there is no surface to move.
        if (mQuestionItem.playingViewId == 0) return;
        FrameLayout mediaView = ((TestPaperActivity) mContext).findViewById(R.id.exam_media_container);
        FrameLayout playerSurface = ((TestPaperActivity) mContext).findViewById(mQuestionItem.playingViewId).findViewById(R.id.player_surface_frame);
        FrameLayout player2 = mediaView.findViewById(R.id.player_surface_frame);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Entering: the surface is detached from its question container and placed at index 0 of
        // exam_media_container at match-parent size, then the submit bar, clock, details container
        // and toolbar are hidden.
        if (!mIsFullScreen) {
            ((TestPaperBaseActivity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((TestPaperBaseActivity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mIsFullScreen = true;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // A view can have only one parent, so the surface must be detached before it is added
            // to the full-screen container.
            if (playerSurface.getParent() != null) {
                ((ViewGroup) playerSurface.getParent()).removeView(playerSurface);
            }
            mediaView.addView(playerSurface, 0, params);
            // This records the submit bar's visibility before hiding it, so that leaving full
            // screen can restore it only when it was visible.
            if (((TestPaperActivity) mContext).findViewById(R.id.ll_post_testpaper).getVisibility() == GONE) {
                mVisibility = GONE;
            } else {
                mVisibility = VISIBLE;
            }
            ((TestPaperActivity) mContext).findViewById(R.id.ll_post_testpaper).setVisibility(GONE);
            ((TestPaperActivity) mContext).findViewById(R.id.ll_testpaper_clock).setVisibility(GONE);
            ((TestPaperActivity) mContext).findViewById(R.id.exam_details_fragment_container).setVisibility(View.GONE);
            ((TestPaperActivity) mContext).findViewById(R.id.toolbar).setVisibility(View.GONE);
        } else {
            ((TestPaperBaseActivity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((TestPaperBaseActivity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Leaving: the surface is moved back into the playing container at 200dp height,
            // replacing the first child there, and the hidden bars are restored.
            mIsFullScreen = false;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = AppUtil.dp2px(mContext, 200);
            mediaView.removeAllViews();
            if (player2.getParent() != null) {
                ((ViewGroup) player2.getParent()).removeView(player2);
            }

            // The playing container is found again by id; removing its child 0 makes room for the
            // surface, which goes back into the first slot.
            RelativeLayout playingParent = ((TestPaperActivity) mContext).findViewById(mQuestionItem.playingViewId);
            if (playingParent.getChildCount() > 0) {
                playingParent.removeViewAt(0);
            }
            playingParent.addView(player2, 0, params);
            // The submit bar and clock come back only if they were visible before; the details
            // container and toolbar are always shown again.
            if (mVisibility == VISIBLE) {
                ((TestPaperActivity) mContext).findViewById(R.id.ll_post_testpaper).setVisibility(VISIBLE);
                ((TestPaperActivity) mContext).findViewById(R.id.ll_testpaper_clock).setVisibility(VISIBLE);
            }
            ((TestPaperActivity) mContext).findViewById(R.id.exam_details_fragment_container).setVisibility(View.VISIBLE);
            ((TestPaperActivity) mContext).findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins answers into a display string after sorting them numerically, skipping empty entries.
     * For a choice question, ["2", "0"] becomes option 0 and option 2 joined with ",".
     */
    protected String listToStr(List<String> answers) {
        StringBuilder result = new StringBuilder();
        // Collections.sort reorders the given list in place, so the caller's list stays sorted
        // afterwards. Values AppUtil.parseInt cannot read are compared using whatever it returns
        // for them.
        Collections.sort(answers, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return AppUtil.parseInt(s1) - AppUtil.parseInt(s2);
            }
        });
        for (String answer : answers) {
            if (TextUtils.isEmpty(answer)) {
                continue;
            }
            result.append(getAnswerByType(mQuestionItem.type, answer));
            result.append(",");
        }
        // Drops the trailing comma; for an empty or all-blank list nothing is appended and the
        // result is "".
        int index = result.length();
        if (index > 0) {
            result.delete(index - 1, index);
        }
        return result.toString();
    }

    /**
     * Determine answers are mapped to the correct/wrong labels. Types not listed return an empty
     * string, which listToStr still joins with a comma.
     */
    protected String getAnswerByType(QuestionType type, String answer) {
        switch (type) {
            case choice:
            case multiple_choice:
            case uncertain_choice:
            case single_choice:
                return parseAnswer(answer);
            case determine:
                return parseDetermineAnswer(answer);
            case essay:
            case fill:
                return answer;
            default:
                break;
        }

        return "";
    }


    /**
     * Turns "0" or "1" into a DETERMINE_ANSWER label. Text that is not a number falls back to
     * index 0; other numbers fall outside the two-entry array and raise
     * ArrayIndexOutOfBoundsException.
     */
    private String parseDetermineAnswer(String answer) {
        int index = 0;
        try {
            index = Integer.parseInt(answer);
        } catch (Exception ignored) {
        }
        return DETERMINE_ANSWER[index];
    }

    /**
     * Maps a numeric choice index to its option label from R.array.testpaper_options. Text that is
     * not a number becomes index 0, and an index past the array's end raises
     * ArrayIndexOutOfBoundsException.
     */
    private String parseAnswer(String answer) {
        int index = 0;
        try {
            index = Integer.parseInt(answer);
        } catch (Exception ignored) {
        }
        String[] options = mContext.getResources().getStringArray(R.array.testpaper_options);
        return options[index];

    }


    /**
     * Shows the current favorite state (0 means not a favorite) and sets the toggle handler.
     */
    protected void initFavoriteBtn() {
        if (mQuestionItem.isFavorite == 0) {
            mIvQuestionFavorite.setBackground(mContext.getResources().getDrawable(R.drawable.exam_question_un_favorite));
            mTvQuestionFavoriteLabel.setText("未收藏");
        } else {
            mIvQuestionFavorite.setBackground(mContext.getResources().getDrawable(R.drawable.exam_question_favorite));
            mTvQuestionFavoriteLabel.setText("已收藏");
        }
        mLlQuestionFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initFavoriteQuestion();
            }
        });
    }

    /**
     * Sends a favorite or unfavorite request depending on the local isFavorite flag, with the
     * library and question ids and the matching queryFor value.
     */
    private void initFavoriteQuestion() {
        Map<String, String> params = new LinkedTreeMap<>();
        params.put("libraryId", String.valueOf(mQuestionItem.libraryId));
        params.put("questionId", String.valueOf(mQuestionItem.id));
        if (mQuestionItem.isFavorite == 0) {
            params.put("queryFor", "Custom_Exam_Question_favorite");
            favoriteQuestion(params);
            mQuestionItem.isFavorite = 1;
        } else {
            params.put("queryFor", "Custom_Exam_Question_unfavorite");
            unFavoriteQuestion(params);
            mQuestionItem.isFavorite = 1;
        }

    }

    /**
     * Sends the favorite request. The icon changes only when the reply's data.success equals 1; an
     * error gives a toast.
     */
    private void favoriteQuestion(Map<String, String> params) {
        HttpUtils.getInstance()
                .addTokenHeader("token", WeldemexApp.app.token)
                .createApi(ExamLibraryApi.class)
                .favoriteQuestion(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<JsonObject>() {
                    @Override
                    public void onError(ErrorResult.Error error) {
                        ToastUtils.showShort(error.message);
                    }

                    @Override
                    public void onNext(JsonObject object) {
                        // The reply is read as a nested "data" object holding an integer
                        // "success"; a reply without that shape throws inside onNext.
                        if (object != null && object.get("data").getAsJsonObject().get("success").getAsInt() == 1) {
                            mQuestionItem.isFavorite = 1;
                            showFavoriteView(mQuestionItem.isFavorite);
                        }
                    }
                });

    }

    /**
     * Sends the unfavorite request and, on data.success equal to 1, clears the flag and shows the
     * not-favorite icon.
     */
    private void unFavoriteQuestion(Map<String, String> params) {
        HttpUtils.getInstance()
                .addTokenHeader("token", WeldemexApp.app.token)
                .createApi(ExamLibraryApi.class)
                .unFavoriteQuestion(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<JsonObject>() {
                    @Override
                    public void onError(ErrorResult.Error error) {
                        ToastUtils.showShort(error.message);
                    }

                    @Override
                    public void onNext(JsonObject object) {
                        if (object != null && object.get("data").getAsJsonObject().get("success").getAsInt() == 1) {
                            mQuestionItem.isFavorite = 0;
                            showFavoriteView(mQuestionItem.isFavorite);
                        }
                    }
                });
    }

    /**
     * Same drawing as at the top of initFavoriteBtn, used after each server reply.
     */
    private void showFavoriteView(int isFavorite) {
        if (isFavorite == 0) {
            mIvQuestionFavorite.setBackground(mContext.getResources().getDrawable(R.drawable.exam_question_un_favorite));
            mTvQuestionFavoriteLabel.setText("未收藏");
        } else {
            mIvQuestionFavorite.setBackground(mContext.getResources().getDrawable(R.drawable.exam_question_favorite));
            mTvQuestionFavoriteLabel.setText("已收藏");
        }
    }
    /**
     * Turns a stored answer into a list of strings. A map becomes its values ordered by key, an
     * ArrayList is returned as the same instance, and null or any other type gives a new empty
     * list.
     */
    @SuppressWarnings("unchecked")
    protected ArrayList<String> coverResultAnswer(Object answer) {
        if (answer == null) {
            return new ArrayList<>();
        }

        if (answer instanceof LinkedHashMap) {
            LinkedHashMap<String, Object> linkedNapAnswer = (LinkedHashMap<String, Object>) answer;
            ArrayList<String> linkedNapAnswerTmp = new ArrayList<>();
            // The keys are sorted as strings, so "0", "1", "2", "10" end up ordered "0", "1",
            // "10", "2".
            List<String> indics = new ArrayList<>(linkedNapAnswer.keySet());
            Collections.sort(indics);

            for (String indic : indics) {
                linkedNapAnswerTmp.add(linkedNapAnswer.get(indic).toString());
            }
            return linkedNapAnswerTmp;
        }

        // The same instance is returned, so listToStr's in-place sort also reorders the caller's
        // stored answer list.
        if (answer instanceof ArrayList) {
            return (ArrayList<String>) answer;
        }

        return new ArrayList<>();
    }

    /**
     * Fills the result area: the right/wrong icon, the user's answer, the correct answer,
     * analysis, difficulty and statistics. It then shows the error-report button, the notes and
     * the analysis media.
     */
    protected void initResultAnalysis(ArrayList<String> answers) {
        QuestionResult questionResult = mQuestionItem.getQuestionResult();
        // A non-null list is graded again through initQuestionResult, which also stores the new
        // result on the question; null reuses the stored result.
        if (answers != null) {
            questionResult = initQuestionResult(answers);
        }
        String myAnswer;
        // A missing result or status "noAnswer" shows the wrong icon and the unanswered label in
        // secondary_color; "wrong" and any other status both print the user's answer and differ
        // only in the icon.
        if (questionResult != null && !"noAnswer".equals(questionResult.status)) {
            if ("wrong".equals(questionResult.status)) {
                ivQuestionResult.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.question_result_wrong));
                ivQuestionResult.setBackgroundResource(R.drawable.hw_question_answer_bg_wrong);
                myAnswer = listToStr(coverResultAnswer(questionResult.getAnswer()));
                myAnswerText.setTextColor(ContextCompat.getColor(mContext, R.color.secondary_font_color));
            } else {
                ivQuestionResult.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.question_result_right));
                ivQuestionResult.setBackgroundResource(R.drawable.hw_question_answer_bg_right);
                myAnswer = listToStr(coverResultAnswer(questionResult.getAnswer()));
                myAnswerText.setTextColor(ContextCompat.getColor(mContext, R.color.secondary_font_color));
            }
        } else {
            ivQuestionResult.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.question_result_wrong));
            ivQuestionResult.setBackgroundResource(R.drawable.hw_question_answer_bg_wrong);
            myAnswerText.setTextColor(ContextCompat.getColor(mContext, R.color.secondary_color));
            myAnswer = "未答题";
        }
        myAnswerText.setText(myAnswer);
        int rightColor = mContext.getResources().getColor(R.color.primary_color);
        // The correct answer is built with an empty prefix and drawn in the primary color;
        // listToStr sorts the question's answer list in place as it goes.
        SpannableString rightText = AppUtil.getColorTextAfter("", listToStr(mQuestionItem.getAnswer()), rightColor);
        myRightText.setText(rightText);
        if (TextUtils.isEmpty(mQuestionItem.getAnalysis())) {
            mAnalysisText.setText("暂无解析");
        } else {
            SpannableStringBuilder analysisBuilder = (SpannableStringBuilder) Html.fromHtml(mQuestionItem.getAnalysis(),
                    new EduImageGetterHandler(mContext, mAnalysisText), new EduTagHandler());
            mAnalysisText.setText(EduHtml.addImageClickListener(analysisBuilder, mAnalysisText, mContext));
        }
        mQuestionDifficulty.setText(mQuestionItem.difficulty.getName());
        mQuestionStatistics.setText(getQuestionStatistics());
        // A value of 1 makes the error-report button visible whenever results are shown.
        showFixWrongView(1);
        shoNotes();
        initAnalysisMediaView();
    }

    /**
     * Grades the given answers against the question's answer, starting at "noAnswer". It stores
     * the result on mQuestionItem and returns it; an empty answer list skips the loop and stays
     * "noAnswer".
     */
    protected QuestionResult initQuestionResult(ArrayList<String> answers) {
        QuestionResult questionResult = new QuestionResult();
        questionResult.setAnswer(answers);
        //默认noAnswer状态、依次判断
        questionResult.status = "noAnswer";
        // answers is already an ArrayList, so coverResultAnswer hands back the same list; the
        // question's answer goes through the same conversion so both sides are compared as string
        // lists.
        ArrayList<String> myAnswers = coverResultAnswer(answers);
        //通过循环逐个判断用户答案与题目答案是否一致
        ArrayList<String> questionAnswers = coverResultAnswer(mQuestionItem.getAnswer());
        // The loop walks the user's answers by position, so the question's answer list must be at
        // least as long for the index lookups to succeed.
        for (int i = 0; i < myAnswers.size(); i++) {
            // For fill questions, each blank i is matched against the list of accepted answers in
            // answer1.get(i). A missing accepted list, an empty blank or a blank that matches none
            // marks the question wrong and stops the loop.
            if (mQuestionItem.type.equals(QuestionType.fill)) {
                if (mQuestionItem.answer1.get(i) == null) {
                    questionResult.status = "wrong";
                    break;
                }
                if (myAnswers.get(i).isEmpty()) {
                    questionResult.status = "wrong";
                    break;
                }
                for (String answer1 : mQuestionItem.answer1.get(i)) {
                    if (myAnswers.get(i).equals(answer1)) {
                        questionResult.status = "right";
                        break;
                    } else {
                        questionResult.status = "wrong";
                    }
                }
                if (questionResult.status.equals("wrong")) {
                    break;
                }
            } else if (mQuestionItem.type.equals(QuestionType.multiple_choice) || mQuestionItem.type.equals(QuestionType.uncertain_choice)) {
                // For multiple and uncertain choice, a count that differs from the correct count
                // is wrong at once; with 2 picks against 3 correct ones the status is "wrong" on
                // the first pass.
                if (answers.size() != mQuestionItem.getAnswer().size()) {
                    questionResult.status = "wrong";
                    break;
                }
                // Once a position has been wrong, a later match keeps "wrong" and ends the loop; a
                // later mismatch also keeps "wrong". So ["0","1"] against ["0","2"] ends as
                // "wrong".
                if (myAnswers.get(i) != null && myAnswers.get(i).equals(questionAnswers.get(i))) {
                    if (questionResult.status.equals("wrong")) {
                        questionResult.status = "wrong";
                        break;
                    }
                    questionResult.status = "right";
                } else {
                    questionResult.status = "wrong";
                }
            } else {
                // For every other type, the first position that differs makes it wrong and stops
                // the loop.
                if (myAnswers.get(i) != null && myAnswers.get(i).equals(questionAnswers.get(i))) {
                    questionResult.status = "right";
                } else {
                    questionResult.status = "wrong";
                    break;
                }
            }
        }

        //设置解析结果显示
        mQuestionItem.setQuestionResult(questionResult);

        // The returned object is also the one now stored as the question's result, so later reads
        // of getQuestionResult see this grading.
        return questionResult;
    }

    /**
     * Opens the error-report dialog with the question id and the library id parsed as an int; a
     * libraryId that is not numeric throws when clicked.
     */
    protected void initFixWrongBtn() {
        mLLFixWrongBtn.setOnClickListener((view)->{

            Bundle bundle = new Bundle();
            bundle.putInt("question_id",mQuestionItem.id);
            bundle.putInt("library_id",Integer.parseInt(mQuestionItem.libraryId));
            ExamFixWrongDialog.newInstance(bundle)
                    .show(((TestPaperBaseActivity)mContext).getFragmentManager(),"ESAlertDialog");

        });
    }

    /**
     * 0 hides the error-report button and any other value shows it; the choice is also recorded in
     * isShowFixWrong.
     */
    protected void showFixWrongView(int analysisStatus) {
        if (analysisStatus == 0) {
            mLLFixWrongBtn.setVisibility(GONE);
            mQuestionItem.isShowFixWrong=0;
        } else {
            mLLFixWrongBtn.setVisibility(VISIBLE);
            mQuestionItem.isShowFixWrong=1;
        }
    }

    protected void initResultMyAnswer() {

    }

    /**
     * Subclasses put a saved answer list back into their own input views.
     */
    protected abstract void restoreResult(List<String> answers);

    /**
     * Shows the analysis block when the activity's flag for this index is true. When there is no
     * flag it returns, and when the flag is false it leaves the view as it is.
     */
    protected void initAnalaysisView() {
        if (mContext instanceof TestPaperBaseActivity) {
            mAnalysisShows = ((TestPaperBaseActivity) mContext).getQustionAnalysisStatus();
        }
        // Auto-unboxing a missing Boolean would throw, so the null check must come before the if
        // on the value.
        if (mAnalysisShows.get(mIndex) == null) {
            return;
        }
        if (mAnalysisShows.get(mIndex)) {
            mAnalysisVS.setVisibility(View.VISIBLE);
            initResultMyAnswer();
            initAnalysisMediaView();
        }

    }

    /**
     * Tells TestPaperActivity, through message code 2, the index and the requested analysis state,
     * then shows the analysis block whatever the flag says.
     */
    protected void showAnalaysisView(boolean analaysis) {
        Bundle bundle = new Bundle();
        bundle.putInt(QUESTION_INDEX, mIndex);
        bundle.putBoolean(QUESTION_ANALIYSIS_STATUS, analaysis);
        // The message carries QUESTION_INDEX and QUESTION_ANALIYSIS_STATUS so the receiver can
        // record which question's analysis changed.
        WeldemexApp.app.sendMsgToTarget(2, bundle, TestPaperActivity.class);
        mAnalysisVS.setVisibility(View.VISIBLE);
    }

    /**
     * Only the first and last entries of the activity's question list are compared. With a
     * single-question list the question is marked first and the loop stops, so isLastQuestion
     * stays false.
     */
    private void initQuestionSwitch() {
        if (mContext instanceof TestPaperBaseActivity) {
            List<QuestionItem> questionItems = ((TestPaperBaseActivity) mContext).getAllQuestions();
            for (int index = 0; index < questionItems.size(); index++) {
                if (index == 0) {
                    if (mQuestionItem.id == questionItems.get(index).id) {
                        isFirstQuestion = true;
                        break;
                    }
                } else if (index == questionItems.size() - 1) {
                    if (mQuestionItem.id == questionItems.get(index).id) {
                        isLastQuestion = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds the "done by N people, rate R%" line. The rate is userNum × 100 / answerNum, rounded;
     * an empty or "0" answerNum leaves it at 0.
     */
    protected String getQuestionStatistics() {
        float scoreArate = 0;
        //userNum使用人数/answerNum答题次数
        if (!mQuestionItem.answerNum.isEmpty() && !mQuestionItem.answerNum.equals("0")) {
            // With userNum "3" and answerNum "4", 300 / 4 = 75 is rounded and stored in a float,
            // so the text shows 75.0%.
            scoreArate = Math.round(Integer.parseInt(mQuestionItem.userNum) * 100f / Integer.parseInt(mQuestionItem.answerNum));
        }
        // %s prints the float as "75.0"; the percent sign is appended outside the format string,
        // so it is not read as a format specifier.
        return String.format("本题%s人做过，正确率%s", mQuestionItem.userNum, scoreArate) + "%";
    }

    /**
     * The host activity's exam mode, or "" when hosted elsewhere.
     */
    protected String getExamDoMode() {
        if (mContext instanceof TestPaperBaseActivity) {
            return ((TestPaperBaseActivity) mContext).getExamDoMode();
        } else return "";
    }

    protected boolean getShowParsing() {
        if (mContext instanceof TestPaperBaseActivity) {
            return ((TestPaperBaseActivity) mContext).getShowParsing();
        } else return false;
    }

    /**
     * Clears the previous player, records the new container and stops any player still running. A
     * "self" source plays inside the container; a source other than "youku" with an empty URI is
     * refused with a toast; otherwise the video opens in a separate web page.
     */
    public void playVideo(QuestionItem.StemMedia stemMedia, int viewId) {
        initOldPlayView();
        mQuestionItem.playingViewId = viewId;
        stopMedia();
        // playingViewId is set before the branch, so even the toast and web-page paths point
        // fullScreen and initOldPlayView at this container.
        if (stemMedia.mediaSource.equals("self")) {
            loadVideoFragment(stemMedia, viewId);
        } else if (!stemMedia.mediaSource.equals("youku") && stemMedia.mediaUri.isEmpty()) {
            ToastUtils.showLong(R.string.task_not_support);
        } else {
            loadVideoFragment(stemMedia, "");
        }
    }

    /**
     * Same sequence as playVideo, but audio always plays in the given container.
     */
    public void playAudio(QuestionItem.StemMedia stemMedia, int viewId) {
        initOldPlayView();
        mQuestionItem.playingViewId = viewId;
        stopMedia();
        loadPlayAudioFragment(stemMedia, viewId);
    }

    /**
     * Detaches the player surface from the last container used and rebuilds the matching media
     * block, so its play button and handler are wired again before a new player starts. The id
     * checks are independent, so each block whose id matches is reset.
     */
    private void initOldPlayView() {
        if (mQuestionItem.playingViewId != 0) {
            FrameLayout mediaView = ((TestPaperActivity) mContext).findViewById(mQuestionItem.playingViewId).findViewById(R.id.player_surface_frame);
            if (mediaView != null && mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            // The playing id is compared with each container's current id; these ids come from the
            // setId calls in the init methods, so those must run before playback.
            if (mQuestionItem.playingViewId == mMaterialMediaContainer.getId()) {
                initMaterialView();
            }
            if (mQuestionItem.playingViewId == mRlPlayerContainer.getId()) {
                initMediaView();
            }
            if (mQuestionItem.playingViewId == mRlAnalysisPlayerContainer.getId()) {
                initAnalysisMediaView();
            }
        }
    }

    /**
     * Opens a separate full page with a web video fragment for the media URI; the second argument
     * is not used.
     */
    private void loadVideoFragment(QuestionItem.StemMedia stemMedia, String taskTag) {
        Bundle bundle = new Bundle();
        bundle.putString("url", stemMedia.mediaUri);
        FragmentPageActivity.launch(mContext, WebVideoQuestionFragment.class.getName(), bundle);
    }

    /**
     * Puts a native video player into the container. On mobile data with offlineType other than 1
     * the user confirms first; otherwise it is added at once, with argument 1 on mobile data and 0
     * on Wi-Fi.
     */
    private void loadVideoFragment(QuestionItem.StemMedia stemMedia, int viewId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // A one-element array lets the listener assign the fragment; it stays null on the
        // confirm-dialog path, so the commit below is skipped and the listener commits the
        // transaction itself.
        final QuestionVideoPlayerFragment[] videoFragment = {null};
        // getString returns null when the host is not a TestPaperBaseActivity; the dialog text is
        // built only on this path.
        if (!AppUtil.isWiFiConnect(mContext) && WeldemexApp.app.config.offlineType != 1) {
            ESAlertDialog.newInstance(null, getString(R.string.play_with_4g_info)
                    , getString(R.string.goon), getString(R.string.cancel))
                    .setConfirmListener(new ESAlertDialog.DialogButtonClickListener() {
                        @Override
                        public void onClick(DialogFragment dialog) {
                            dialog.dismiss();
                            videoFragment[0] = QuestionVideoPlayerFragment.newInstance(stemMedia.mediaUri, 1);
                            transaction.replace(viewId, videoFragment[0], FRAGMENT_VIDEO_TAG);
                            transaction.commitAllowingStateLoss();
                        }
                    })
                    .setCancelListener(new ESAlertDialog.DialogButtonClickListener() {
                        @Override
                        public void onClick(DialogFragment dialog) {
                            dialog.dismiss();
                        }
                    }).show(getSupportFragmentManager(), "ESAlertDialog");
        } else if (!AppUtil.isWiFiConnect(mContext) && WeldemexApp.app.config.offlineType == 1) {
            // On mobile data with offlineType equal to 1 no confirmation is asked and the player
            // gets argument 1.
            videoFragment[0] = QuestionVideoPlayerFragment.newInstance(stemMedia.mediaUri, 1);

        } else {
            videoFragment[0] = QuestionVideoPlayerFragment.newInstance(stemMedia.mediaUri, 0);

        }


        // Reached without a fragment only when the confirm dialog is shown; cancelling it commits
        // nothing and no player is added.
        if (videoFragment[0] != null) {
            transaction.replace(viewId, videoFragment[0], FRAGMENT_VIDEO_TAG);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Same flow as the native video loader, placing an audio player under FRAGMENT_AUDIO_TAG.
     */
    private void loadPlayAudioFragment(QuestionItem.StemMedia stemMedia, int viewId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final QuestionAudioPlayerFragment[] audioFragment = {null};

        if (!AppUtil.isWiFiConnect(mContext) && WeldemexApp.app.config.offlineType != 1) {
            ESAlertDialog.newInstance(null, getString(R.string.play_with_4g_info)
                    , getString(R.string.goon), getString(R.string.cancel))
                    .setConfirmListener(new ESAlertDialog.DialogButtonClickListener() {
                        @Override
                        public void onClick(DialogFragment dialog) {
                            dialog.dismiss();
                            audioFragment[0] = QuestionAudioPlayerFragment.newInstance(stemMedia.mediaUri, 1);
                            transaction.replace(viewId, audioFragment[0], FRAGMENT_AUDIO_TAG);
                            transaction.commitAllowingStateLoss();
                        }
                    })
                    .setCancelListener(new ESAlertDialog.DialogButtonClickListener() {
                        @Override
                        public void onClick(DialogFragment dialog) {
                            dialog.dismiss();
                        }
                    }).show(getSupportFragmentManager(), "ESAlertDialog");
        } else if (!AppUtil.isWiFiConnect(mContext) && WeldemexApp.app.config.offlineType == 1) {
            audioFragment[0] = QuestionAudioPlayerFragment.newInstance(stemMedia.mediaUri, 1);

        } else {
            audioFragment[0] = QuestionAudioPlayerFragment.newInstance(stemMedia.mediaUri, 0);

        }


        if (audioFragment[0] != null) {
            transaction.replace(viewId, audioFragment[0], FRAGMENT_AUDIO_TAG);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Returns the host activity's support fragment manager, or null for any other context; every
     * player and dialog call through it needs a TestPaperBaseActivity host.
     */
    private FragmentManager getSupportFragmentManager(){
        if (mContext instanceof TestPaperBaseActivity) {
            return ((TestPaperBaseActivity)mContext).getSupportFragmentManager();

        }
        return null;
    }

    /**
     * The host's requested orientation, or 0 when the context is not a TestPaperBaseActivity.
     */
    private int getRequestedOrientation(){
        if (mContext instanceof TestPaperBaseActivity) {
            return ((TestPaperBaseActivity)mContext).getRequestedOrientation();

        }
        return 0;
    }

    /**
     * Resolves a string resource only when hosted by a TestPaperBaseActivity and returns null
     * otherwise, even though the resources are reachable from any context.
     */
    private String getString(int stringId) {
        if (mContext instanceof TestPaperBaseActivity) {
            return mContext.getResources().getString(stringId);

        }
        return null;
    }
}
