/*
 * Shows a dialog that lets the user choose which questions of one knowledge point to practise,
 * then opens the test paper screen in practice or exam mode. The fragment arguments carry a
 * library id, a report and a knowledge point object; the point's question counts are copied into
 * fields and shown in a status line. Two radio groups are filled in code. One picks the category
 * (not done, done or mistakes) and sets the done mode, and the other picks the question count.
 * Their listeners are attached before the buttons are added, so the initial checks set the
 * selection fields before any launch click can read them.
 */
package com.weldemex.kuozhi.clean.module.exam.SpacialExercise;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.examLibrary.ExamDoneMode;
import com.weldemex.kuozhi.clean.bean.examLibrary.ExamLibraryEnum;
import com.weldemex.kuozhi.clean.bean.examLibrary.KnowledgePoint;
import com.weldemex.kuozhi.clean.bean.examLibrary.KnowledgePointReport;
import com.weldemex.kuozhi.clean.bean.examLibrary.TestPaperReport;
import com.weldemex.kuozhi.clean.module.exam.base.TestPaperActivity;
import com.weldemex.kuozhi.v3.util.AppUtil;

import java.util.HashMap;

import utils.ToastUtils;

public class SpacialExerciseSettingDialog extends DialogFragment {

    /**
     * Argument keys read in init; the knowledge point itself is read under the literal key
     * "knowledgePoint".
     */
    public static final String LIBRARY_ID = "library_id";
    public static final String EXAM_REPORT = "exam_report";
    /**
     * Threshold in raw pixels, compared with the host window's decor view width. At or below it
     * the settings panel gets a 50dp top margin; above it the radio buttons get a 120dp minimum
     * width.
     */
    public static final int WINDOW_PIXEL = 720;

    private ImageView mIvClose;
    private LinearLayout mLlMode;
    private RadioGroup mRgCategory;
    private TextView mQuestionStatus;
    private RadioGroup mRgLearningStatus;
    private LinearLayout mLlExerciseMode;
    private LinearLayout mLlTestPaperMode;

    private int mLibraryId;
    private LinearLayout mLlSetting;
    /**
     * Nothing in this class assigns it, so it stays 0 and the first button of each group is the
     * one checked.
     */
    private int mSelectPosition;

    /**
     * Selection state written by the two radio group listeners and read by the mode buttons when
     * they launch a test.
     */
    private int mQuestionNum;
    private String mExamDoneMode;
    private int mSelectCategoryPosion;

    TestPaperReport mReport;
    /**
     * Copied from the knowledge point argument by initKnowlegePoint; every count stays 0 when no
     * argument or no matching type is supplied.
     */
    private int mKnowledgePointId;
    private String mKnowledgePointName;
    private int mKnowledgePointPublicNum;
    private int mKnowledgePointDoQuestionNum;
    private int mKnowledgePointWrongQuestionNum;
    private int mKnowledgePointUnsolvedQuestionNum;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_spacial_exercise_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIvClose = view.findViewById(R.id.iv_close);
        mQuestionStatus = view.findViewById(R.id.tv_question_status);
        mRgCategory = view.findViewById(R.id.rg_category);
        mRgLearningStatus = view.findViewById(R.id.rg_learning_status);
        mLlExerciseMode = view.findViewById(R.id.ll_exercise_mode);
        mLlTestPaperMode = view.findViewById(R.id.ll_testpaper_mode);
        mLlMode = view.findViewById(R.id.ll_mode_btn);
        mLlSetting = view.findViewById(R.id.ll_setting);

        // The width is read once the view exists. A window 720 pixels wide or narrower pushes the
        // settings panel down by 50dp.
        int screenWidth = getActivity().getWindow().getDecorView().getWidth();
        if (screenWidth <= WINDOW_PIXEL) {
            // This cast only succeeds if mLlSetting sits inside a RelativeLayout; any other parent
            // throws ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlSetting.getLayoutParams();
            layoutParams.setMargins(0, AppUtil.dp2px(getActivity(), 50), 0, 0);
            mLlSetting.setLayoutParams(layoutParams);
        }
        init();
    }

    /**
     * The counts must be loaded before the status text and buttons are built, because both read
     * the count fields.
     */
    void init() {
        if (getArguments() != null) {
            mLibraryId = getArguments().getInt(LIBRARY_ID);
            mReport = (TestPaperReport) getArguments().getSerializable(EXAM_REPORT);
            initKnowlegePoint();
        }
        // Arguments are total, done and not done, in that order. A point with 30 questions and 12
        // done shows 30, 12 and 18. Without arguments it shows three zeros.
        mQuestionStatus.setText(String.format("(共%s题，已做%s，未做%s)", mKnowledgePointPublicNum,
                mKnowledgePointDoQuestionNum, mKnowledgePointUnsolvedQuestionNum));
        // Listeners go on before addButton checks the first buttons, so that check fires them and
        // fills mSelectCategoryPosion, mExamDoneMode and mQuestionNum. With the order reversed,
        // those fields keep their defaults until the user taps a button.
        mRgCategory.setOnCheckedChangeListener(getCategoryOnCheckedChangeListener());
        mRgLearningStatus.setOnCheckedChangeListener(getQuestionNumOnCheckedChangeListener());

        addButton(mRgCategory, getResources().getStringArray(R.array.exam_setting_category), "category");
        addButton(mRgLearningStatus, getResources().getStringArray(R.array.exam_setting_question_num), "question_num");

        mIvClose.setOnClickListener(view -> dismiss());

        // This is a snapshot of the counts, indexed like the category buttons: 0 is not done, 1 is
        // done and 2 is mistakes. Both click handlers below share it.
        Integer[] nums = (Integer[]) getCategoryInitDate().get("num");
        mLlExerciseMode.setOnClickListener(view -> {
            // This check blocks launching a category that has no questions. For example, with
            // mistakes selected (index 2) and 0 wrong questions, a toast appears and nothing
            // opens.
            if (nums[mSelectCategoryPosion] == 0) {
                ToastUtils.showLong("试题不足");
                return;
            }
            // The library, knowledge point, question count and done mode chosen in the dialog are
            // passed on in practice mode.
            TestPaperActivity.launch(getActivity(), ExamLibraryEnum.DoMode.PRACTICE_MODE.name(), SpacialExerciseActivity.EXAM_DO_TEST_TYPE,
                    mLibraryId, mKnowledgePointId, mQuestionNum, mExamDoneMode);
        });

        mLlTestPaperMode.setOnClickListener(view -> {
            if (nums[mSelectCategoryPosion] == 0) {
                ToastUtils.showLong("试题不足");
                return;
            }
            // These arguments match the practice launch; only the do-mode name differs.
            TestPaperActivity.launch(getActivity(), ExamLibraryEnum.DoMode.EXAM_MODE.name(), SpacialExerciseActivity.EXAM_DO_TEST_TYPE,
                    mLibraryId, mKnowledgePointId, mQuestionNum, mExamDoneMode);
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window only exists once the dialog starts, so it is sized here: centred, full
        // width, and with a transparent background so only the layout's own drawables show.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The bundle is expected to hold LIBRARY_ID, EXAM_REPORT and "knowledgePoint"; init skips all
     * of them if the bundle is null.
     */
    public static SpacialExerciseSettingDialog newInstance(Bundle bundle) {
        SpacialExerciseSettingDialog specialExerciseSettingDialog = new SpacialExerciseSettingDialog();
        specialExerciseSettingDialog.setArguments(bundle);
        return specialExerciseSettingDialog;
    }

    /**
     * Builds one styled RadioButton per title and adds them in array order. Their child index
     * therefore matches the index into the count and mode arrays from getCategoryInitDate.
     */
    private void addButton(RadioGroup radioGroup, String[] titles, String buttonType) {
        HashMap<String, Object> map = getCategoryInitDate();
        int position = 0;
        for (String title : titles) {
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setGravity(Gravity.CENTER);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, AppUtil.dp2px(getActivity(), 10), AppUtil.dp2px(getActivity(), 10));
            radioButton.setLines(1);
            radioButton.setEllipsize(TextUtils.TruncateAt.END);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            radioButton.setTextColor(getActivity().getResources().getColorStateList(R.drawable.exam_lib_checkbtn1));
            radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            radioButton.setPadding(AppUtil.dp2px(getActivity(), 20), AppUtil.dp2px(getActivity(), 5),
                    AppUtil.dp2px(getActivity(), 20), AppUtil.dp2px(getActivity(), 5));
            radioButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.exam_lib_checkbtn));
            // Wider windows get a minimum button width, so short titles still give buttons of even
            // size.
            int screenWidth = getActivity().getWindow().getDecorView().getWidth();
            if (screenWidth > WINDOW_PIXEL) {
                radioButton.setMinWidth(AppUtil.dp2px(getActivity(), 120));
            }
            // Category titles act as format strings that receive the count at the same position.
            // The tag holds the done-mode name that the category listener copies into
            // mExamDoneMode.
            if (buttonType.equals("category")) {
                radioButton.setText(String.format(title, ((Integer[]) map.get("num"))[position]));
                radioButton.setTag(((String[]) map.get("mode"))[position]);
            } else {
                // The tag is the title itself; the question-count listener parses it as an int, so
                // these titles must be plain integers.
                radioButton.setText(title);
                radioButton.setTag(title);
            }
            radioGroup.addView(radioButton, params);

            // Checking the button fires the listener already attached to the group, which sets the
            // selection fields from this button.
            if (position == mSelectPosition) {
                radioGroup.check(radioButton.getId());
            }
            position++;

        }
    }

    /**
     * Builds two parallel arrays, counts under "num" and done-mode names under "mode", in the
     * order not done, done, mistakes. They are rebuilt on each call from the current count fields.
     */
    private HashMap<String, Object> getCategoryInitDate() {
        HashMap<String, Object> map = new HashMap<>();
        Integer[] nums = {mKnowledgePointUnsolvedQuestionNum,
                mKnowledgePointDoQuestionNum, mKnowledgePointWrongQuestionNum};
        String[] modes = {ExamDoneMode.MODE_ONLY_NOT_DONE.getmName(),
                ExamDoneMode.MODE_ONLY_DONE.getmName(), ExamDoneMode.MODE_ONLY_MISTAKE.getmName()};
        map.put("num", nums);
        map.put("mode", modes);
        return map;
    }

    private void setCategoryPosition(int position) {
        mSelectCategoryPosion = position;
    }

    /**
     * 界面三种练习模式的监听
     *
     * @return RadioGroup.OnCheckedChangeListener
     */
    private RadioGroup.OnCheckedChangeListener getCategoryOnCheckedChangeListener() {
        return ((radioGroup, i) -> {
            View radioButton = radioGroup.findViewById(i);
            // The child index is the button's position, which addButton keeps equal to the array
            // index for counts and modes.
            setCategoryPosition(radioGroup.indexOfChild(radioButton));
            mExamDoneMode = radioButton.getTag().toString();
        });
    }

    private RadioGroup.OnCheckedChangeListener getQuestionNumOnCheckedChangeListener() {
        // Integer.parseInt throws NumberFormatException if the checked button's tag, its title, is
        // not an integer string.
        return ((radioGroup, i) -> mQuestionNum = Integer.parseInt(
                radioGroup.findViewById(i).getTag().toString()));
    }

    /**
     * Handles six argument types with separate if checks, each copying id, name and counts. If
     * several checks match, the last one wins; if none match, the fields stay 0.
     */
    private void initKnowlegePoint() {
        Object object = getArguments().getSerializable("knowledgePoint");
        if (object instanceof KnowledgePoint) {
            KnowledgePoint knowledgePoint = (KnowledgePoint) getArguments().getSerializable("knowledgePoint");
            mKnowledgePointId = knowledgePoint.getId();
            mKnowledgePointName = knowledgePoint.getName();
            mKnowledgePointPublicNum = knowledgePoint.getPublicNum();
            mKnowledgePointDoQuestionNum = knowledgePoint.getKnowledgeStats().doQuestionNum;
            mKnowledgePointUnsolvedQuestionNum = knowledgePoint.getUnsolvedQuestionNum();
            mKnowledgePointWrongQuestionNum = knowledgePoint.getWrongQuestionNum();
        }
        if (object instanceof KnowledgePoint.ParentSubs) {
            KnowledgePoint.ParentSubs knowledgePoint = (KnowledgePoint.ParentSubs) getArguments().getSerializable("knowledgePoint");
            mKnowledgePointId = knowledgePoint.getId();
            mKnowledgePointName = knowledgePoint.getName();
            mKnowledgePointPublicNum = knowledgePoint.getPublicNum();
            mKnowledgePointDoQuestionNum = knowledgePoint.getKnowledgeStats().doQuestionNum;
            mKnowledgePointUnsolvedQuestionNum = knowledgePoint.getUnsolvedQuestionNum();
            mKnowledgePointWrongQuestionNum = knowledgePoint.getWrongQuestionNum();
        }
        if (object instanceof KnowledgePoint.ParentSubs.ChildSubs) {
            KnowledgePoint.ParentSubs.ChildSubs knowledgePoint = (KnowledgePoint.ParentSubs.ChildSubs) getArguments().getSerializable("knowledgePoint");
            mKnowledgePointId = knowledgePoint.getId();
            mKnowledgePointName = knowledgePoint.getName();
            mKnowledgePointPublicNum = knowledgePoint.getPublicNum();
            mKnowledgePointDoQuestionNum = knowledgePoint.getKnowledgeStats().doQuestionNum;
            mKnowledgePointUnsolvedQuestionNum = knowledgePoint.getUnsolvedQuestionNum();
            mKnowledgePointWrongQuestionNum = knowledgePoint.getWrongQuestionNum();
        }
        if (object instanceof KnowledgePointReport) {
            KnowledgePointReport knowledgePointReport = (KnowledgePointReport) getArguments().getSerializable("knowledgePoint");
            // Report types hold their numbers as strings. Each one is parsed with
            // Integer.parseInt, which throws if the value is null or not numeric.
            mKnowledgePointId = Integer.parseInt(knowledgePointReport.knowledgePointId);
            mKnowledgePointName = knowledgePointReport.name;
            mKnowledgePointPublicNum = Integer.parseInt(knowledgePointReport.totalNum);
            mKnowledgePointDoQuestionNum = Integer.parseInt(knowledgePointReport.doneNum);
            mKnowledgePointUnsolvedQuestionNum = Integer.parseInt(knowledgePointReport.notDoneNum);
            mKnowledgePointWrongQuestionNum = Integer.parseInt(knowledgePointReport.mistakeNum);
        }
        if (object instanceof KnowledgePointReport.ParentSubs) {
            KnowledgePointReport.ParentSubs knowledgePointReport = (KnowledgePointReport.ParentSubs) getArguments().getSerializable("knowledgePoint");
            mKnowledgePointId = Integer.parseInt(knowledgePointReport.knowledgePointId);
            mKnowledgePointName = knowledgePointReport.name;
            mKnowledgePointPublicNum = Integer.parseInt(knowledgePointReport.totalNum);
            mKnowledgePointDoQuestionNum = Integer.parseInt(knowledgePointReport.doneNum);
            mKnowledgePointUnsolvedQuestionNum = Integer.parseInt(knowledgePointReport.notDoneNum);
            mKnowledgePointWrongQuestionNum = Integer.parseInt(knowledgePointReport.mistakeNum);
        }
        if (object instanceof KnowledgePointReport.ParentSubs.ChildSubs) {
            KnowledgePointReport.ParentSubs.ChildSubs knowledgePointReport = (KnowledgePointReport.ParentSubs.ChildSubs) getArguments().getSerializable("knowledgePoint");
            mKnowledgePointId = Integer.parseInt(knowledgePointReport.knowledgePointId);
            mKnowledgePointName = knowledgePointReport.name;
            mKnowledgePointPublicNum = Integer.parseInt(knowledgePointReport.totalNum);
            mKnowledgePointDoQuestionNum = Integer.parseInt(knowledgePointReport.doneNum);
            mKnowledgePointUnsolvedQuestionNum = Integer.parseInt(knowledgePointReport.notDoneNum);
            mKnowledgePointWrongQuestionNum = Integer.parseInt(knowledgePointReport.mistakeNum);
        }
    }
}
