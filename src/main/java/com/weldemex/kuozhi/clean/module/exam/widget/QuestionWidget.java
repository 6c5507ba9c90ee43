/*
 * Builds the answer inputs for one exam question and keeps the shared answers in step with them.
 * setData binds a question and its index, initInputs creates the inputs for its type, and each
 * change runs saveAnswer, which writes mMyTestpaperAnswers under mIndex. On rebinding,
 * restoreResult copies the stored answer back into the new inputs. The confirm click, showParsing
 * and initResultMyAnswer each end in lock, which disables the inputs and hides the confirm button.
 */
package com.weldemex.kuozhi.clean.module.exam.widget;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.examLibrary.ExamLibraryEnum;
import com.weldemex.kuozhi.clean.bean.examLibrary.QuestionItem;
import com.weldemex.kuozhi.clean.bean.test.QuestionResult;
import com.weldemex.kuozhi.clean.bean.test.QuestionType;
import com.weldemex.kuozhi.v3.util.InputUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A question of any type: its stem (a material sub-question under the material's stem), the
 * inputs of its type (options to pick, blanks or a text to write) and its analysis. The answer
 * given is kept in the activity's answers by question index; in practice mode "确认答案" shows
 * the analysis, and in the analysis mode of a result it shows at once.
 */
public class QuestionWidget extends BaseQuestionWidget {

    private final LinearLayout mAnswerArea;
    private final TextView mConfirm;
    /**
     * A RadioGroup for one-answer types, otherwise a vertical LinearLayout. A child's index here
     * is the option or blank index that answers are saved and restored by.
     */
    private ViewGroup mInputs;

    public QuestionWidget(Context context) {
        super(context);
        // attachToRoot is true, so the layout's views become this widget's children and the
        // findViewById calls below reach them.
        LayoutInflater.from(context).inflate(R.layout.view_question_widget, this, true);
        mAnswerArea = findViewById(R.id.ll_answer_area);
        mConfirm = findViewById(R.id.tv_confirm_answer);
    }

    @Override
    public void setData(QuestionItem questionItem, int index) {
        super.setData(questionItem, index);
        invalidateData();
        // the material's play button shows with its player
        mMaterialMediaPlayBtn.setVisibility(mMaterialMediaContainer.getVisibility());
        initFavoriteBtn();
        initInputs();
        // Must follow initInputs, because restoreResult walks mInputs. Each check that
        // restoreResult changes fires saveAnswer through the listener set in initInputs, so the
        // stored answer is rewritten until it matches the restored state.
        ArrayList<String> answers = mMyTestpaperAnswers.get(index);
        if (answers != null) {
            restoreResult(answers);
        }
        boolean practice = ExamLibraryEnum.DoMode.PRACTICE_MODE.name().equals(getExamDoMode());
        mConfirm.setVisibility(practice && !getShowParsing() ? VISIBLE : GONE);
        // mIndex and the answer are read at click time, not at bind time. The list is copied for
        // initResultAnalysis, and an unanswered question, which has no entry, is passed as an
        // empty list.
        mConfirm.setOnClickListener(view -> {
            ArrayList<String> mine = mMyTestpaperAnswers.get(mIndex);
            showAnalaysisView(true);
            initResultAnalysis(mine == null ? new ArrayList<>() : new ArrayList<>(mine));
            lock();
        });
        if (getShowParsing()) {
            showParsing();
        } else {
            initAnalaysisView();
        }
    }

    /**
     * The analysis of a submitted paper: the answer given, as the server marked it.
     */
    @Override
    public void showParsing() {
        QuestionResult result = mQuestionItem.getQuestionResult();
        // Without a server result the inputs keep what setData restored locally. With one, any
        // check that restoreResult changes also runs saveAnswer, which puts the marked choice into
        // mMyTestpaperAnswers.
        if (result != null) {
            restoreResult(coverResultAnswer(result.getAnswer()));
        }
        mAnalysisVS.setVisibility(VISIBLE);
        initResultAnalysis(null);
        lock();
    }

    /**
     * Shown again after the page was rebuilt: the result worked out when it was first shown.
     */
    @Override
    protected void initResultMyAnswer() {
        initResultAnalysis(null);
        lock();
    }

    @Override
    protected void restoreResult(List<String> answers) {
        // A button is checked when its index string is listed, so ["0","2"] checks the first and
        // third options. Blank i takes text i, and blanks past the list's end are left as they
        // are.
        for (int i = 0; i < mInputs.getChildCount(); i++) {
            View child = mInputs.getChildAt(i);
            if (child instanceof CompoundButton) {
                ((CompoundButton) child).setChecked(answers.contains(String.valueOf(i)));
            } else if (child instanceof EditText && i < answers.size()) {
                ((EditText) child).setText(answers.get(i));
            }
        }
    }

    private void initInputs() {
        QuestionType type = mQuestionItem.type;
        boolean single = type == QuestionType.choice || type == QuestionType.single_choice || type == QuestionType.determine;
        if (single) {
            mInputs = new RadioGroup(mContext);
        } else {
            LinearLayout inputs = new LinearLayout(mContext);
            inputs.setOrientation(LinearLayout.VERTICAL);
            mInputs = inputs;
        }
        if (type == QuestionType.fill || type == QuestionType.essay) {
            // A fill question gets one field per entry of answer1, so three entries give the hints
            // 第1空 to 第3空. An essay, or a fill question with no answer1, gets one field.
            int blanks = type == QuestionType.fill && mQuestionItem.answer1 != null ? mQuestionItem.answer1.size() : 1;
            for (int i = 0; i < blanks; i++) {
                EditText input = new EditText(mContext);
                input.setHint(type == QuestionType.fill ? "第" + (i + 1) + "空" : "请输入答案");
                InputUtils.addTextChangedListener(input, editable -> saveAnswer());
                mInputs.addView(input);
            }
        } else {
            List<String> labels = new ArrayList<>();
            if (type == QuestionType.determine) {
                for (String label : DETERMINE_ANSWER) {
                    labels.add(label);
                }
            } else if (mQuestionItem.options != null) {
                // Options must not outnumber the letters in testpaper_options, or letters[i]
                // throws. The string concatenation keeps only the option HTML's plain text.
                String[] letters = getResources().getStringArray(R.array.testpaper_options);
                for (int i = 0; i < mQuestionItem.options.size(); i++) {
                    labels.add(letters[i] + ". " + Html.fromHtml(mQuestionItem.options.get(i).content));
                }
            }
            for (String label : labels) {
                CompoundButton option = single ? new RadioButton(mContext) : new CheckBox(mContext);
                option.setText(label);
                // In a RadioGroup a new pick also unchecks the old button, so saveAnswer runs
                // twice and the last run sees the final state.
                option.setOnCheckedChangeListener((button, checked) -> saveAnswer());
                mInputs.addView(option);
            }
        }
        mAnswerArea.removeAllViews();
        mAnswerArea.addView(mInputs);
    }

    /**
     * The answer is the indexes of the picked options, or the text of each blank; none given
     * removes it.
     */
    private void saveAnswer() {
        // Unchecked buttons add nothing, but every blank adds its trimmed text, empty or not, so
        // positions stay aligned: blanks "a", "", "c" save ["a","","c"]. The entry is removed only
        // when no button is checked and every blank is empty.
        ArrayList<String> answers = new ArrayList<>();
        boolean answered = false;
        for (int i = 0; i < mInputs.getChildCount(); i++) {
            View child = mInputs.getChildAt(i);
            if (child instanceof CompoundButton && ((CompoundButton) child).isChecked()) {
                answers.add(String.valueOf(i));
                answered = true;
            } else if (child instanceof EditText) {
                String text = ((EditText) child).getText().toString().trim();
                answers.add(text);
                answered |= !text.isEmpty();
            }
        }
        if (answered) {
            mMyTestpaperAnswers.put(mIndex, answers);
        } else {
            mMyTestpaperAnswers.remove(mIndex);
        }
    }

    private void lock() {
        enable(mInputs, false);
        mConfirm.setVisibility(GONE);
    }
}
