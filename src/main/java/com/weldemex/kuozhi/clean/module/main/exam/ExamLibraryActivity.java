/*
 * Shows the signed-in user's counts of wrong, favourite and noted questions for one exam category,
 * with a picker to view another category's counts. On create it finds the views and starts the
 * presenter. If a user is logged in, it also fetches the categories, flattens their subcategories
 * into WeldemexApp.app.categoryList and picks a default category id when none is set. It then asks
 * the presenter to load again, and showExamLibStatisticalSelf and initCategoryView are the view
 * callbacks that fill in the counts and the category label. The state it shares lives on
 * WeldemexApp.app: examCategoryId, categoryList and the kv keys "examCategoryId",
 * "examCategoryName" and "examOverlayShown".
 */
package com.weldemex.kuozhi.clean.module.main.exam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.ExamLibraryApi;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.examLibrary.Category;
import com.weldemex.kuozhi.clean.bean.examLibrary.DataResult;
import com.weldemex.kuozhi.clean.bean.examLibrary.LibraryStatisticalSelf;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseActivity;
import com.weldemex.kuozhi.clean.module.exam.ExamCategoryDialog;
import com.weldemex.kuozhi.clean.module.main.mine.practice.OverlayDialog;
import com.weldemex.kuozhi.clean.widget.ESIconView;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import utils.ToastUtils;

/**
 * 题库模块
 * 展示错题、收藏题目、笔记的数量
 * 需要登录才会加载分类
 */
public class ExamLibraryActivity extends BaseActivity<ExamLibraryContract.Presenter>
        implements ExamLibraryContract.View {

    /**
     * Not read in this class; the categories used elsewhere are kept in
     * WeldemexApp.app.categoryList instead.
     */
    List<Category> mCategories = new ArrayList<>();

    private TextView mTvWrongNumber;
    private TextView mTvFavoriteNumber;
    private TextView mTvNoteNumber;
    private TextView mTvSelectCategory;

    private RecyclerView mRvContent;
    private ExamLibraryFragmentAdapter mAdapter;
    private ESIconView mIvback;

    private TextView mToolBarTitle;

    public final static int CHANGE_CATEGORY_ID = 0x0302;

    private ImageButton mIbCategory;
    /**
     * Starts this screen with no extras, since everything it shows comes from WeldemexApp.app and
     * the network.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ExamLibraryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_exam_library);
        // Views are looked up first because the presenter started in initData may call back into
        // them at once.
        initView();
        initData();
        initEvent();
    }

    void initView() {
        mTvWrongNumber = findViewById(R.id.tv_wrong_number);
        mTvFavoriteNumber = findViewById(R.id.tv_favorite_number);
        mTvNoteNumber = findViewById(R.id.tv_note_number);
        mTvSelectCategory = findViewById(R.id.tv_select_category);
        mIvback = findViewById(R.id.iv_back);
        mIbCategory = findViewById(R.id.ib_category);

        mToolBarTitle = findViewById(R.id.tv_toolbar_title);
        mToolBarTitle.setText("我的练习");
        mRvContent = findViewById(R.id.rv_content);
        mRvContent.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ExamLibraryFragmentAdapter(this);
        mRvContent.setAdapter(mAdapter);
    }

    void initData() {
        mPresenter = new ExamLibraryPresenter(this);
        // This first load uses whatever examCategoryId is already held; subscribe runs again once
        // categories arrive, and onResume adds another call each time the screen resumes.
        mPresenter.subscribe();
        // The Bundle argument is not read by getCategories.
        getCategories(new Bundle());
        if (WeldemexApp.app.kv.decodeInt("examOverlayShown") == 0) {  // the guides, the first time only
            // The flag is stored before the dialog is shown, so the guide is not shown again if
            // the screen is rebuilt while it is open.
            WeldemexApp.app.kv.encode("examOverlayShown", 1);
            OverlayDialog.newInstance().showExamOverlay().showPracticeOverlay().show(getFragmentManager(), "OverlayDialog");
        }

    }

    private void initEvent() {
        mIvback.setOnClickListener(view -> {
            finish();
        });

        mIbCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExamCategoryDialog.newInstance()
                        .setCancelListener(new ExamCategoryDialog.DialogButtonClickListener() {
                            @Override
                            public void onClick(ExamCategoryDialog dialog, int categoryId) {
                                // Only the statistics are reloaded for the picked category;
                                // WeldemexApp.app.examCategoryId is not changed here.
                                mPresenter.getExamQuestionResultAnalysis(categoryId);
                            }
                        })
                        .show(getFragmentManager(), "ESAlertDialog");
            }
        });
    }

    @Override
    public void showExamLibStatisticalSelf(LibraryStatisticalSelf libraryStatisticalSelf) {
        // Each resource string must take a single %s slot, because the count is passed already
        // converted to a String.
        mTvWrongNumber.setText(String.format(getContext().getResources().getString(R.string.exam_wrong_number), String.valueOf(libraryStatisticalSelf.wrongNumber)));
        mTvFavoriteNumber.setText(String.format(getContext().getResources().getString(R.string.exam_favorite_number), String.valueOf(libraryStatisticalSelf.favoriteNumber)));
        mTvNoteNumber.setText(String.format(getContext().getResources().getString(R.string.exam_note_number), String.valueOf(libraryStatisticalSelf.noteNumber)));
    }
    @Override
    public void initCategoryView() {
        // When no name is found for the held id, the label is hidden and the id drops to 0, so the
        // next category reply will choose the default; for example, a held id 57 with an empty
        // name ends as 0.
        if (WeldemexApp.app.getExamCategoryName(String.valueOf(WeldemexApp.app.examCategoryId)).isEmpty()) {
            mTvSelectCategory.setVisibility(View.GONE);
            WeldemexApp.app.examCategoryId = 0;
        } else {
            mTvSelectCategory.setVisibility(View.VISIBLE);
            mTvSelectCategory.setText(WeldemexApp.app.getExamCategoryName(String.valueOf(WeldemexApp.app.examCategoryId)));
        }
    }

    public void getCategories(Bundle bundle) {
        // With nobody logged in, no request is made, so categoryList and examCategoryId keep their
        // earlier values and the presenter is not resubscribed.
        if (WeldemexApp.app.loginUser == null) {  // 是否登录
            return;
        }
        HttpUtils.getInstance()
                .addTokenHeader(WeldemexApp.app.token)
                .createApi(ExamLibraryApi.class)
                .getExamLibraryCategory("Custom_Exam_Category_queryCategories")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<DataResult<Category>>() {
                    @Override
                    public void onError(ErrorResult.Error error) {
                        // A failure only shows the message, so no default category is picked and
                        // the counts are not reloaded.
                        ToastUtils.showLong(error.message);
                    }

                    @Override
                    public void onNext(DataResult<Category> tDataResult) {
                        prepareCategories(tDataResult.data);
                        // This runs after prepareCategories, so index 0 is the first subcategory
                        // of the first category. Either the in-memory id or the stored id being 0
                        // is enough to overwrite both with that default, when there is one.
                        if ((WeldemexApp.app.examCategoryId == 0 || WeldemexApp.app.kv.decodeInt("examCategoryId") == 0)
                                && !WeldemexApp.app.categoryList.isEmpty()) {
                            // Category ids must be decimal integer strings for parseInt; for
                            // example, id "12" with name "Welding (Basics)" sets examCategoryId to
                            // 12 and stores that id and name.
                            WeldemexApp.app.examCategoryId = Integer.parseInt(WeldemexApp.app.categoryList.get(0).id);
                            WeldemexApp.app.kv.encode("examCategoryId", Integer.parseInt(WeldemexApp.app.categoryList.get(0).id));
                            WeldemexApp.app.kv.encode("examCategoryName", WeldemexApp.app.categoryList.get(0).name);
                        }
                        mPresenter.subscribe();  // the counts of the now known category

                    }
                });
    }

    /**
     * Flattens the two-level tree in reply order into copies that keep each subcategory's id but
     * carry the name "sub (parent)", so category "A" with subs "x" and "y" gives ["x (A)", "y
     * (A)"]; an empty reply gives an empty list, and then no default is chosen.
     */
    public void prepareCategories(List<Category> categories) {
        List<Category.SubCategory> categoriesTemp = new ArrayList<>();
        for (Category category : categories) {
            for (Category.SubCategory subCategory : category.subs) {
                Category.SubCategory subCategory1 = new Category.SubCategory();
                subCategory1.name = subCategory.name + " (" + category.name+")";
                subCategory1.id = subCategory.id;
                categoriesTemp.add(subCategory1);
            }
        }
        // The list is replaced rather than added to, so repeated loads do not duplicate entries.
        WeldemexApp.app.categoryList = categoriesTemp;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the counts each time the screen resumes; on first start this follows the calls
        // already made in initData.
        if (mPresenter != null) {
            mPresenter.subscribe();
        }
    }

}
