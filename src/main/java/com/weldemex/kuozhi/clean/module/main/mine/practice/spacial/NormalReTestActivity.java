/*
 * Lists the user's redo records for one paper in a RecyclerView built in code. launch passes the
 * library and paper ids as extras, onCreate makes one request with them, and onDestroy cancels it.
 */
package com.weldemex.kuozhi.clean.module.main.mine.practice.spacial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.weldemex.kuozhi.clean.api.ExamLibraryApi;
import com.weldemex.kuozhi.clean.bean.examLibrary.ExamDateResult;
import com.weldemex.kuozhi.clean.bean.examLibrary.MyExamRecord;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.exam.ExamLibraryPickActivity;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

import rx.Subscription;
import utils.ToastUtils;

/**
 * The user's attempts at one simulation paper (重做记录).
 */
public class NormalReTestActivity extends AppCompatActivity {

    private static final String LIBRARY_ID = "library_id";
    private static final String TESTPAPER_ID = "testpaper_id";

    private Subscription mSubscription;

    public static void launch(Context context, int libraryId, int testpaperId) {
        context.startActivity(new Intent(context, NormalReTestActivity.class)
                .putExtra(LIBRARY_ID, libraryId).putExtra(TESTPAPER_ID, testpaperId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("重做记录");
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        MySpacialTestAdapter adapter = new MySpacialTestAdapter(this);
        // Puts the shared MySpacialTestAdapter into its redo-list setting before any rows are
        // added.
        adapter.setRedoList(true);
        list.setAdapter(adapter);
        setContentView(list);
        // The subscription is kept so onDestroy can cancel a request still running, and the
        // callback then does not add rows to a discarded adapter. Missing extras read as 0, and
        // the paging arguments 0 and ExamLibraryPickActivity.LIMIT match the picking screens.
        mSubscription = HttpUtils.getInstance()
                .addTokenHeader(WeldemexApp.app.token)
                .createApi(ExamLibraryApi.class)
                .getMyRedoTestPaperList("Custom_Exam_MyExam_redoList", getIntent().getIntExtra(LIBRARY_ID, 0),
                        getIntent().getIntExtra(TESTPAPER_ID, 0), 0, ExamLibraryPickActivity.LIMIT)
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<ExamDateResult<MyExamRecord>>() {
                    @Override
                    public void onNext(ExamDateResult<MyExamRecord> result) {
                        // Only the results list inside the data is added. The adapter is not
                        // cleared first, but it is filled only once.
                        adapter.add(result.data.results);
                    }

                    @Override
                    public void onError(String message) {
                        // On failure a long toast shows the message, and the list stays empty.
                        ToastUtils.showLong(message);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSubscription.unsubscribe();
    }
}
