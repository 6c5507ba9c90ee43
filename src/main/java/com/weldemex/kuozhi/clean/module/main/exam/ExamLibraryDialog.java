/*
 * Shows the exam libraries of the current category as radio buttons and starts an exam for the
 * chosen one. When the view is created it attaches the checked-change listener, then requests the
 * libraries for WeldemexApp.app.examCategoryId. The reply replaces mLibraries and adds one button
 * per library. mSelectPositon is shared by the listener, by addButton's initial check and by the
 * start button, which reads mLibraries at that index. The pending request is held in mSubscription
 * and cancelled when the view is destroyed.
 */
package com.weldemex.kuozhi.clean.module.main.exam;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.ExamLibraryApi;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.examLibrary.DataResult;
import com.weldemex.kuozhi.clean.bean.examLibrary.ExamLibrary;
import com.weldemex.kuozhi.clean.bean.examLibrary.ExamLibraryEnum;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.exam.ProficiencyTest.ProficiencyTestActivity;
import com.weldemex.kuozhi.clean.module.exam.base.TestPaperActivity;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import utils.ToastUtils;

public class ExamLibraryDialog extends DialogFragment {
    TextView mDoTestBtn;
    RadioGroup mRgLib;
    ImageView ivClose;
    List<ExamLibrary> mLibraries = new ArrayList<>();
    Subscription mSubscription;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_exam_libraries, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRgLib = view.findViewById(R.id.rg_libraries);
        mDoTestBtn = view.findViewById(R.id.btn_do_test);
        // The listener is attached before any button exists, so the check made in addButton also
        // passes through it.
        mRgLib.setOnCheckedChangeListener(getOnCheckedChangeListener());
        ivClose = view.findViewById(R.id.iv_close);
        init();
    }

    void init() {

        // An id of 0 shows a toast and sends no request, leaving mLibraries empty so the start
        // button does nothing.
        getExamLibraries(WeldemexApp.app.examCategoryId);

        ivClose.setOnClickListener(view -> {
            dismiss();
        });

        mDoTestBtn.setOnClickListener(view -> {
            // Until a non-empty reply has arrived there is nothing to start, so the click is
            // ignored.
            if (mLibraries.size() == 0) {
                return;
            }
            // Starts the paper in exam mode for the library at the selected position, whose id
            // must parse as an integer.
            TestPaperActivity.launch(getActivity(), ExamLibraryEnum.DoMode.EXAM_MODE.name(), ProficiencyTestActivity.EXAM_DO_TEST_TYPE, Integer.parseInt(mLibraries.get(mSelectPositon).id),0, false);
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Centred at full width, with a transparent window background so only the inflated
        // layout's own background shows.
        attributes.gravity = Gravity.CENTER;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽高可设置具体大小
        window.setAttributes(attributes);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onDestroyView() {
        // A closed dialog drops the library request still in flight.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    public static ExamLibraryDialog newInstance() {
        // Arguments are empty, so mSelectPositon starts at 0 unless setSelectPositon is called
        // before the reply arrives.
        Bundle args = new Bundle();
        ExamLibraryDialog dialog = new ExamLibraryDialog();
        dialog.setArguments(args);
        return dialog;
    }

    private void addButton(RadioGroup radioGroup, List<ExamLibrary> list) {
        // i follows the position in the list so the button matching mSelectPositon can be checked.
        int i = 0;
        for (ExamLibrary item : list) {
            RadioButton button = new RadioButton(getActivity());
            button.setGravity(Gravity.CENTER);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,0, AppUtil.dp2px(getActivity(), 10), AppUtil.dp2px(getActivity(), 10));
            button.setLines(1);
            button.setEllipsize(TextUtils.TruncateAt.END);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            button.setTextColor(getActivity().getResources().getColorStateList(R.drawable.exam_lib_checkbtn1));
            button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            button.setPadding(AppUtil.dp2px(getActivity(), 10), AppUtil.dp2px(getActivity(), 5), AppUtil.dp2px(getActivity(), 10), AppUtil.dp2px(getActivity(), 5));
            button.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.exam_lib_checkbtn));
            button.setWidth(AppUtil.dp2px(getActivity(), 105));
            button.setText(item.name);
            button.setTag(item.id);
            radioGroup.addView(button, layoutParams);
            // Checking after addView depends on the group having given the new button an id; the
            // check goes through the listener, which sets mSelectPositon to this same i.
            if (i == mSelectPositon) {
                radioGroup.check(button.getId());
            }
            i++;
        }
    }

    int mSelectPositon;
    public void setSelectPositon(int selectPositon) {
        mSelectPositon = selectPositon;
    }

    private RadioGroup.OnCheckedChangeListener getOnCheckedChangeListener() {
        return (radioGroup, checkedId) -> {
            // The position comes from the child's index, so checking the third button sets 2, and
            // the start button then uses mLibraries.get(2).
            int positon = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
            setSelectPositon(positon);
        };
    }

    public void getExamLibraries(int categoryId) {
        // A 0 id means no category is chosen; the activity resets the id to 0 when it finds no
        // name for it.
        if (categoryId == 0) {
            ToastUtils.showLong("请选择分类");
            return;
        }
        // The subscription is kept so onDestroyView can cancel a reply that arrives after the
        // dialog has closed.
        mSubscription = HttpUtils.getInstance()
                .addTokenHeader(WeldemexApp.app.token)
                .createApi(ExamLibraryApi.class)
                .getExamLibrariesByCategoryId("Custom_Exam_Library_queryLibraries", categoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<DataResult<ExamLibrary>>() {
                    @Override
                    public void onError(ErrorResult.Error error) {
                        ToastUtils.showLong(error.message);
                    }

                    @Override
                    public void onNext(DataResult<ExamLibrary> tDataResult) {
                        // The reply replaces the list, and its buttons are appended to the group
                        // in the same order.
                        mLibraries = tDataResult.data;
                        addButton(mRgLib, tDataResult.data);
                    }
                });
    }
}
