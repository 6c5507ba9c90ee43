package com.weldemex.kuozhi.testpaper;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.examLibrary.QuestionItem;
import com.weldemex.kuozhi.clean.module.exam.SpacialExercise.SpacialExerciseActivity;
import com.weldemex.kuozhi.clean.module.exam.base.TestPaperActivity;
import com.weldemex.kuozhi.clean.module.exam.base.TestPaperReportActivity;
import com.weldemex.kuozhi.clean.module.exam.widget.QuestionAudioPlayerFragment;
import com.weldemex.kuozhi.clean.module.exam.widget.QuestionWidget;
import com.weldemex.kuozhi.clean.module.exam.widget.WebVideoQuestionFragment;
import com.weldemex.kuozhi.clean.module.order.confirm.ConfirmOrderActivity;
import com.weldemex.kuozhi.clean.widget.ESAlertDialog;
import com.weldemex.kuozhi.clean.widget.FragmentPageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionToolsTest extends TestPaperTestCase {

    /**
     * The analyses of the student's first simulation result, at a question.
     */
    private QuestionWidget analysis(int questionId) {
        login("student", "kuozhi123");
        TestPaperActivity activity = paper(host -> TestPaperActivity.launchResult(host, 1, 1,
                SpacialExerciseActivity.EXAM_DO_TEST_TYPE, TestPaperReportActivity.EXAM_PARSE_RESULT, questionId));
        return page(activity, questionId);
    }

    private View dialogView(QuestionWidget widget) {
        DialogFragment dialog = (DialogFragment) ((TestPaperActivity) widget.getContext()).getFragmentManager().findFragmentByTag("ESAlertDialog");
        return dialog.getView();
    }

    private boolean favorite(int questionId) {
        return server.where("questionFavorites", "questionId", questionId).stream().anyMatch(f -> f.get("userId").getAsInt() == 1);
    }

    @Test
    public void favouriteAndUnfavouriteAreKeptByTheServer() {
        QuestionWidget widget = analysis(1);
        assertEquals("未收藏", text(widget, R.id.tv_question_favorite_label));
        click(widget, R.id.ll_favorite);
        waitFor(() -> text(widget, R.id.tv_question_favorite_label).equals("已收藏"));
        assertTrue(favorite(1));
        click(widget, R.id.ll_favorite);
        waitFor(() -> text(widget, R.id.tv_question_favorite_label).equals("未收藏"));
        assertTrue(!favorite(1));
    }

    @Test
    public void notesOfOthersAndMineAndANewOne() {
        QuestionWidget widget = analysis(1);
        ViewGroup notes = widget.findViewById(R.id.ll_notes_view);
        click(widget, R.id.rl_expanded_notes);
        waitFor(() -> notes.getChildCount() == 1);
        assertEquals("小红", text(notes.getChildAt(0), R.id.tv_user_name));
        assertEquals("承诺到达即成立", text(notes.getChildAt(0), R.id.tv_note_comment));
        click(widget, R.id.tv_my_note);
        waitFor(() -> text(notes.getChildAt(0), R.id.tv_note_comment).equals("成立和生效要分清"));

        click(widget, R.id.tv_take_note);
        View dialog = dialogView(widget);
        click(dialog, R.id.tv_submit_btn);
        assertEquals("笔记内容不能为空", lastToast());
        ((EditText) dialog.findViewById(R.id.et_note_content)).setText("要约与承诺");
        click(dialog, R.id.tv_submit_btn);
        waitFor(() -> notes.getChildCount() == 2);
        assertEquals("笔记发布成功", lastToast());
        assertEquals("要约与承诺", server.list("questionNotes").get(2).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void fixWrongSendsTheReason() {
        QuestionWidget widget = analysis(1);
        click(widget, R.id.ll_fix_wrong);
        View dialog = dialogView(widget);
        click(dialog, R.id.tv_submit_btn);
        assertEquals("纠错内容不能为空", lastToast());
        ((EditText) dialog.findViewById(R.id.et_note_content)).setText("选项重复");
        click(dialog, R.id.tv_submit_btn);
        waitFor(() -> "纠错已提交".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject fix = server.list("fixWrongs").get(0).getAsJsonObject();
        assertEquals(1, fix.get("questionId").getAsInt());
        assertEquals("选项重复", fix.get("reason").getAsString());
    }

    @Test
    public void stemMediaPlays() {
        QuestionWidget video = analysis(10);
        TestPaperActivity activity = (TestPaperActivity) video.getContext();
        // off Wi-Fi the video waits for the user's go-ahead
        click(video, R.id.tv_play_btn);
        ESAlertDialog prompt = (ESAlertDialog) activity.getSupportFragmentManager().findFragmentByTag("ESAlertDialog");
        ((AlertDialog) prompt.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frame();
        Fragment player = activity.getSupportFragmentManager().findFragmentByTag("video");
        assertEquals(R.id.player_surface_frame, player.getView().getId());
        assertEquals(99999 + 10, ((View) player.getView().getParent()).getId());
        assertEquals("正在使用移动网络播放", lastToast());

        app.config.offlineType = 1;
        QuestionWidget material = page(activity, 8);
        String url = activity.getAllQuestions().get(index(activity, 8)).materialQuestionItem.getStemMedia().mediaUri;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        click(material, R.id.tv_material_play_btn);
        QuestionAudioPlayerFragment audio = (QuestionAudioPlayerFragment) activity.getSupportFragmentManager().findFragmentByTag("audio");
        frame();
        assertEquals("播放中", ((android.widget.TextView) audio.getView()).getText().toString());

        // media of another site opens in a web page
        QuestionItem.StemMedia web = new QuestionItem().new StemMedia();
        web.mediaSource = "youku";
        web.mediaUri = app.host + "/h5/index.html";
        material.playVideo(web, 0);
        Intent page = nextStarted();
        FragmentPageActivity host = start(FragmentPageActivity.class, page);
        Fragment fragment = host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(fragment instanceof WebVideoQuestionFragment);
        assertEquals(web.mediaUri, shadowOf((WebView) fragment.getView()).getLastLoadedUrl());
    }

    @Test
    public void paidAnalysisVideoSpendsOneOrOffersThePackages() {
        app.config.offlineType = 1;
        QuestionWidget widget = analysis(10);
        TestPaperActivity activity = (TestPaperActivity) widget.getContext();
        click(widget, R.id.tv_analysis_play_btn);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("3", text(pay.getWindow().getDecorView(), R.id.textView_dialog_residualTimes));
        click(pay.getWindow().getDecorView(), R.id.button_dialog_confirm);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("video") != null);
        assertEquals("2", server.find("users", 1).get("remainNum").getAsString());

        server.find("users", 1).addProperty("remainNum", "0");
        click(widget, R.id.tv_analysis_play_btn);
        waitFor(() -> ShadowDialog.getLatestDialog() != pay);
        Dialog zero = ShadowDialog.getLatestDialog();
        assertEquals("0", text(zero.getWindow().getDecorView(), R.id.textView_dialog_residualTimes));
        click(zero.getWindow().getDecorView(), R.id.button_dialog_confirm);
        waitFor(() -> ShadowDialog.getLatestDialog() != zero);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals("10次", text(buy.getWindow().getDecorView(), R.id.button_dialog_menu1));
        click(buy.getWindow().getDecorView(), R.id.button_dialog_confirm);
        Intent order = nextStarted();
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
    }
}
