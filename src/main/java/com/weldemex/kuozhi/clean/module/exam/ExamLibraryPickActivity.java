/*
 * Base of the exam screens. onCreate fetches the libraries of WeldemexApp.app.examCategoryId and
 * adds one radio button per library, tagged with its id. Checking a button stores that id in
 * mLibraryId and calls the subclass's onLibraryPicked, which fills mRvContent and may call
 * loadRecords for mRvRecords. onResume repeats onLibraryPicked once a library is set. Requests go
 * through request, which delivers results on the main thread, ties the subscription to
 * mSubscriptions for onDestroy and toasts errors.
 */
package com.weldemex.kuozhi.clean.module.exam;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.ExamLibraryApi;
import com.weldemex.kuozhi.clean.bean.examLibrary.ExamLibrary;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.main.mine.practice.spacial.MySpacialTestAdapter;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import utils.ToastUtils;

/**
 * A screen working on one library of the current category: the libraries as radio buttons (the
 * first checked), the screen's own content and the user's records in it. Everything of the
 * checked library is loaded again when the screen comes back (after a test).
 */
public abstract class ExamLibraryPickActivity extends AppCompatActivity {

    /**
     * Limit passed with offset 0 to the list requests.
     */
    public static final int LIMIT = 100;

    /**
     * 0 until a library is checked; onResume takes 0 to mean none has been picked yet.
     */
    protected int mLibraryId;
    protected RecyclerView mRvContent;
    protected RecyclerView mRvRecords;
    protected TextView mTvAction;
    protected MySpacialTestAdapter mRecordsAdapter;
    private final List<Subscription> mSubscriptions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_library_pick);
        mTvAction = findViewById(R.id.tv_action);
        mRvContent = findViewById(R.id.rv_content);
        mRvContent.setLayoutManager(new LinearLayoutManager(this));
        mRvRecords = findViewById(R.id.rv_records);
        mRvRecords.setLayoutManager(new LinearLayoutManager(this));
        mRecordsAdapter = new MySpacialTestAdapter(this);
        mRvRecords.setAdapter(mRecordsAdapter);
        RadioGroup libraries = findViewById(R.id.rg_libraries);
        // Fires on every check, including the programmatic one after loading, which triggers the
        // first onLibraryPicked.
        libraries.setOnCheckedChangeListener((group, id) -> {
            // The tag holds library.id; toString then parseInt turns it into an int, so a tag of
            // "12" gives 12.
            mLibraryId = Integer.parseInt(group.findViewById(id).getTag().toString());
            onLibraryPicked();
        });
        request(api().getExamLibrariesByCategoryId("Custom_Exam_Library_queryLibraries", WeldemexApp.app.examCategoryId), result -> {
            for (ExamLibrary library : result.data) {
                RadioButton button = new RadioButton(this);
                button.setText(library.name);
                button.setTag(library.id);
                libraries.addView(button);
            }
            // An empty result leaves nothing checked, so mLibraryId stays 0 and no content loads.
            if (libraries.getChildCount() > 0) {
                libraries.check(libraries.getChildAt(0).getId());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume, before the libraries arrive, nothing loads; after that, returning
        // to the screen reloads the checked library's content and records.
        if (mLibraryId != 0) {
            onLibraryPicked();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Subscription subscription : mSubscriptions) {
            subscription.unsubscribe();
        }
    }

    /**
     * Loads the screen's content of library mLibraryId.
     */
    protected abstract void onLibraryPicked();

    /**
     * The user's records of a test type in the checked library.
     */
    protected void loadRecords(String type) {
        // The fetched results replace the adapter's rows instead of being appended, so reloads do
        // not duplicate records.
        request(api().getMyExamListByType("Custom_Exam_MyExam_listByType", mLibraryId, type, 0, LIMIT), result -> {
            mRecordsAdapter.clear();
            mRecordsAdapter.add(result.data.results);
        });
    }

    protected ExamLibraryApi api() {
        // A new API instance is built on each call, carrying the current token.
        return HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token).createApi(ExamLibraryApi.class);
    }

    protected <T> void request(Observable<T> observable, Action1<T> onNext) {
        // switch2Main delivers onNext on the main thread, so the callback may touch views;
        // mSubscriptions is passed to the processor, and onDestroy unsubscribes what it holds.
        observable.compose(RxUtils.switch2Main()).subscribe(new SubscriberProcessor<T>(mSubscriptions) {
            @Override
            public void onNext(T t) {
                onNext.call(t);
            }

            @Override
            public void onError(String message) {
                // On error the callback is not called and a long toast shows the message.
                ToastUtils.showLong(message);
            }
        });
    }

    /**
     * Rows of plain text, each tap handing its position to the listener.
     */
    protected static class TextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> mTitles;
        private final Action1<Integer> mListener;

        public TextAdapter(List<String> titles, Action1<Integer> listener) {
            mTitles = titles;
            mListener = listener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView view = (TextView) holder.itemView;
            view.setText(mTitles.get(position));
            // The position is read at click time, so it is current even if rows moved after
            // binding.
            view.setOnClickListener(v -> mListener.call(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return mTitles.size();
        }
    }
}
