/*
 * Exercises the tools on a question in the analysis view of a finished simulation paper:
 * favourites, notes, error reports, video and audio playback, and paid analysis videos. analysis
 * logs in, opens TestPaperActivity in result mode at the given question and stores it in activity,
 * which dialog and the media test read. Every test must therefore call analysis first. Results are
 * confirmed against the fake server's data as well as the screen.
 */
package com.weldemex.kuozhi.testpaper;

import android.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.exam.base.TestPaperActivity;
import com.weldemex.kuozhi.clean.module.exam.widget.QuestionWidget;
import com.weldemex.kuozhi.clean.module.order.confirm.ConfirmOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class QuestionToolsTest extends TestPaperTestCase {

    /**
     * Null until analysis runs.
     */
    private TestPaperActivity activity;

    private QuestionWidget analysis(int questionId) {
        login("student", "kuozhi123");
        activity = paper(host -> TestPaperActivity.launchResult(host, 1, 1, "simulation", "exam_parse_result", questionId));
        return page(activity, questionId);
    }

    private View dialog() {
        // The note and error-report dialogs are framework DialogFragments, found by tag in the
        // platform fragment manager, not the support one.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("ESAlertDialog")).getView();
    }

    /**
     * Typing "" checks the empty-input toast before real text is sent through the same dialog.
     */
    private void write(View dialog, String text) {
        ((EditText) dialog.findViewById(R.id.et_note_content)).setText(text);
        click(dialog, R.id.tv_submit_btn);
    }

    private View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private boolean favorite() {
        // Favourite state is read from the server's questionFavorites rows for question 1 and user
        // 1, independent of the label.
        return server.where("questionFavorites", "questionId", 1).stream().anyMatch(f -> f.get("userId").getAsInt() == 1);
    }

    @Test
    public void favouriteNotesAndFixWrong() {
        QuestionWidget widget = analysis(1);
        // The button toggles: the first click adds the row and shows 已收藏, the second removes it
        // and shows 未收藏.
        click(widget, R.id.ll_favorite);
        waitFor(() -> text(widget, R.id.tv_question_favorite_label).equals("已收藏"));
        assertTrue(favorite());
        click(widget, R.id.ll_favorite);
        waitFor(() -> text(widget, R.id.tv_question_favorite_label).equals("未收藏"));
        assertFalse(favorite());

        ViewGroup notes = widget.findViewById(R.id.ll_notes_view);
        // Expanding loads everyone's notes (one here); tv_my_note switches to the user's own, and
        // a newly saved note is inserted at index 0.
        click(widget, R.id.rl_expanded_notes);
        waitFor(() -> notes.getChildCount() == 1);
        assertEquals("小红：承诺到达即成立", text(notes, R.id.tv_user_name) + "：" + text(notes, R.id.tv_note_comment));
        click(widget, R.id.tv_my_note);
        waitFor(() -> text(notes, R.id.tv_note_comment).equals("成立和生效要分清"));
        click(widget, R.id.tv_take_note);
        write(dialog(), "");
        assertEquals("笔记内容不能为空", lastToast());
        write(dialog(), "要约与承诺");
        waitFor(() -> notes.getChildCount() == 2);
        assertEquals("要约与承诺", text(notes.getChildAt(0), R.id.tv_note_comment));

        // The error report needs non-empty text too; the submitted reason is stored on the server
        // in fixWrongs.
        click(widget, R.id.ll_fix_wrong);
        write(dialog(), "");
        assertEquals("纠错内容不能为空", lastToast());
        write(dialog(), "选项重复");
        waitFor(() -> "纠错已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("选项重复", server.list("fixWrongs").get(0).getAsJsonObject().get("reason").getAsString());
    }

    @Test
    public void mediaPlays() {
        QuestionWidget video = analysis(10);
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Video playback first shows an AlertDialog whose positive button must be pressed; one
        // frame later the "video" fragment holds the player surface.
        click(video, R.id.tv_play_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frame();
        View surface = fragments.findFragmentByTag("video").getView();
        assertEquals(R.id.player_surface_frame, surface.getId());

        app.config.offlineType = 1;
        QuestionWidget material = page(activity, 8);
        String url = activity.getAllQuestions().get(index(activity, 8)).materialQuestionItem.getStemMedia().mediaUri;
        // Robolectric's media player needs info registered for the exact data source, here a
        // length of 5000 ms and no preparation delay. The URL is therefore taken from the material
        // question's own stem media.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        click(material, R.id.tv_material_play_btn);
        frame();
        assertEquals("播放中", ((TextView) fragments.findFragmentByTag("audio").getView()).getText().toString());
    }

    @Test
    public void paidAnalysisVideoSpendsOneOrOffersThePackages() {
        app.config.offlineType = 1;
        QuestionWidget widget = analysis(10);
        // With 3 views left, confirming spends one: the server's remainNum drops to 2 and the
        // video fragment opens.
        click(widget, R.id.tv_analysis_play_btn);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View pay = latestDialog();
        assertEquals("3", text(pay, R.id.textView_dialog_residualTimes));
        click(pay, R.id.button_dialog_confirm);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("video") != null);
        assertEquals("2", server.find("users", 1).get("remainNum").getAsString());

        // With remainNum at 0 the confirm leads to a second dialog and then a package menu whose
        // first option is 10次; confirming that opens ConfirmOrderActivity.
        server.find("users", 1).addProperty("remainNum", "0");
        click(widget, R.id.tv_analysis_play_btn);
        // Waits by identity for a dialog other than the earlier one.
        waitFor(() -> latestDialog() != pay);
        View zero = latestDialog();
        click(zero, R.id.button_dialog_confirm);
        waitFor(() -> latestDialog() != zero);
        assertEquals("10次", text(latestDialog(), R.id.button_dialog_menu1));
        click(latestDialog(), R.id.button_dialog_confirm);
        assertEquals(ConfirmOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
