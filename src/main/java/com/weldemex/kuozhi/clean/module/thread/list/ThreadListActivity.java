/*
 * Lists a course's threads, filters them by a searched word and posts new ones. loadThreads
 * fetches up to 1000 threads in one request into mThreads. showThreads is the one place that
 * builds the visible list from mThreads and mKeyword, so search, cancel and posting only change
 * those two and call it. The search history lives in mHistory, newest first, and after each change
 * it is written to SharedPreferences as one newline-joined string. Focusing the box shows the
 * history, a search-key press or a history tap runs search, and the cancel and back handlers
 * return to the full list.
 */
package com.weldemex.kuozhi.clean.module.thread.list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.ThreadApi;
import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.thread.mine.MyThreadAdapter;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.clean.widget.ESContentLoadingLayout;
import com.weldemex.kuozhi.clean.widget.ESIconView;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.model.bal.thread.MyThreadEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.ToastUtils;

/**
 * The threads of one course (COURSE_ID): pull to reload, search them by a word (the words are
 * kept as a search history), and post a new one.
 */
public class ThreadListActivity extends AppCompatActivity {

    /**
     * Public, so other screens can set the course id; a missing extra reads as 0.
     */
    public static final String COURSE_ID = "course_id";
    /**
     * Serves as both the SharedPreferences file name and the key inside it.
     */
    private static final String HISTORY = "thread_search_history";

    RelativeLayout rlSearch;
    AutoCompleteTextView etSearchThread;
    LinearLayout llPostThreadBtn;
    RecyclerView rvThreadList;
    XRefreshView xRefreshView;
    LinearLayout llHistory;
    RecyclerView rvHistory;
    TextView tvClearHistory;
    TextView tvSearchCancel;
    RelativeLayout rlSearchEditLayout;
    ImageView ivClear;
    TextView tvSearchHistoryText;
    ESIconView ivSearchResultBack;
    ESContentLoadingLayout loading;

    private int mCourseId;
    /**
     * Replaced whole by each load and added to at the front when a thread is posted; it is never
     * filtered itself.
     */
    private List<MyThreadEntity> mThreads = new ArrayList<>();
    // the searched word while results show, else null
    private String mKeyword;
    /**
     * Newest first and without duplicates, because search moves a repeated word to the front.
     */
    private final List<String> mHistory = new ArrayList<>();
    private MyThreadAdapter mAdapter;
    private HistoryAdapter mHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thread_list);
        ButterKnife.bind(this);
        mCourseId = getIntent().getIntExtra(COURSE_ID, 0);

        mAdapter = new MyThreadAdapter(this);
        rvThreadList.setLayoutManager(new LinearLayoutManager(this));
        rvThreadList.setAdapter(mAdapter);
        xRefreshView.setEmptyView(R.layout.view_mine_adapter_empty);
        // Pulling either way reloads the whole list, since loadThreads always asks from offset 0.
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                loadThreads();
            }
        });
        loading.setReloadClickListener(v -> loadThreads());

        // Rebuilds the history from the stored string. An empty string is skipped because
        // splitting it would give one empty entry. Example: "java\nandroid" gives [java, android].
        String kept = history().getString(HISTORY, "");
        if (!kept.isEmpty()) {
            mHistory.addAll(Arrays.asList(kept.split("\n")));
        }
        mHistoryAdapter = new HistoryAdapter();
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        rvHistory.setAdapter(mHistoryAdapter);
        // The history appears each time the box gains focus; losing focus hides nothing, since
        // leaveEditing does that.
        etSearchThread.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showHistory();
            }
        });
        // Only the keyboard's search action is consumed; other actions return false so the default
        // handling runs.
        etSearchThread.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(etSearchThread.getText().toString().trim());
                return true;
            }
            return false;
        });

        loadThreads();
    }

    /**
     * Builds the API on each call, reading the app's token at that moment.
     */
    private ThreadApi api() {
        return HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token).createApi(ThreadApi.class);
    }

    private SharedPreferences history() {
        return getSharedPreferences(HISTORY, MODE_PRIVATE);
    }

    /**
     * Both the refresh spinner and the loading layout are stopped on either outcome. A failure
     * keeps the old mThreads and shows the loading layout's error state, whose reload click calls
     * this method again.
     */
    private void loadThreads() {
        loading.showLoading();
        // A single page from offset 0 with at most 1000 threads. Threads beyond that are not
        // loaded and cannot be found by the local search.
        api().getCourseThreads(mCourseId, 0, 1000)
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<DataPageResult<MyThreadEntity>>() {
                    @Override
                    public void onNext(DataPageResult<MyThreadEntity> result) {
                        xRefreshView.stopRefresh();
                        loading.hideLoading();
                        mThreads = result.data;
                        showThreads();
                    }

                    @Override
                    public void onError(String message) {
                        xRefreshView.stopRefresh();
                        loading.showError();
                    }
                });
    }

    /**
     * A thread matches when mKeyword is null or is a substring of its title or its non-null
     * content, and the match is case-sensitive. Example: keyword "Java" matches the title "Java
     * basics" but not "java basics". The adapter gets kind "thread", so rows show created times.
     */
    private void showThreads() {
        List<MyThreadEntity> shown = new ArrayList<>();
        for (MyThreadEntity thread : mThreads) {
            if (mKeyword == null || thread.title.contains(mKeyword)
                    || (thread.content != null && thread.content.contains(mKeyword))) {
                shown.add(thread);
            }
        }
        mAdapter.setData(shown, "thread");
    }

    private void showHistory() {
        llHistory.setVisibility(View.VISIBLE);
        tvSearchCancel.setVisibility(View.VISIBLE);
        // With no entries, the panel shows the no-history label and hides the clear button.
        tvSearchHistoryText.setText(mHistory.isEmpty() ? R.string.thread_search_no_history : R.string.thread_search_history);
        tvClearHistory.setVisibility(mHistory.isEmpty() ? View.GONE : View.VISIBLE);
        mHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * An empty keyword, after the caller's trim, does nothing, so a blank search is neither stored
     * nor applied.
     */
    private void search(String keyword) {
        if (keyword.isEmpty()) {
            return;
        }
        // Removing before inserting keeps one copy and moves it to the front: [a, b, c] searched
        // with b becomes [b, a, c]. The whole list is then rewritten to preferences with apply,
        // which writes in the background.
        mHistory.remove(keyword);
        mHistory.add(0, keyword);
        history().edit().putString(HISTORY, TextUtils.join("\n", mHistory)).apply();
        mKeyword = keyword;
        // Hides the history and the keyboard before filtering; the back icon then offers a way
        // back to the full list.
        leaveEditing();
        ivSearchResultBack.setVisibility(View.VISIBLE);
        showThreads();
    }

    /**
     * Clearing focus matters because the focus listener shows the history only when focus is
     * gained, so the next tap into the box shows it again.
     */
    private void leaveEditing() {
        llHistory.setVisibility(View.GONE);
        tvSearchCancel.setVisibility(View.GONE);
        etSearchThread.clearFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(etSearchThread.getWindowToken(), 0);
    }

    /**
     * Drops the filter and empties the box without reloading from the server.
     */
    private void showAllThreads() {
        mKeyword = null;
        etSearchThread.setText("");
        ivSearchResultBack.setVisibility(View.GONE);
        showThreads();
    }

    /**
     * Builds the form in code. Send passes both fields, trimmed, to postThread; cancel only closes
     * the dialog.
     */
    public void onPostClick(View view) {
        EditText title = new EditText(this);
        EditText content = new EditText(this);
        title.setHint(R.string.thread_title_hint);
        content.setHint(R.string.thread_content_hint);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(title);
        form.addView(content);
        new AlertDialog.Builder(this)
                .setTitle(R.string.thread_post_title)
                .setView(form)
                .setPositiveButton(R.string.thread_post_send, (dialog, which) ->
                        postThread(title.getText().toString().trim(), content.getText().toString().trim()))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * On success the new thread goes to the top of mThreads and the list is filtered again, so
     * during a search it shows only if it matches the keyword. A failure shows the message and
     * changes nothing.
     */
    private void postThread(String title, String content) {
        api().createThread(mCourseId, title, content)
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<MyThreadEntity>() {
                    @Override
                    public void onNext(MyThreadEntity thread) {
                        mThreads.add(0, thread);
                        showThreads();
                    }

                    @Override
                    public void onError(String message) {
                        ToastUtils.showShort(message);
                    }
                });
    }

    /**
     * Removes the stored key as well as the in-memory list, then redraws the panel in its empty
     * state.
     */
    public void onClearSearchHistory(View view) {
        mHistory.clear();
        history().edit().remove(HISTORY).apply();
        showHistory();
    }

    /**
     * Cancel both leaves editing and drops any active search.
     */
    public void onSearchCancelClick(View view) {
        leaveEditing();
        showAllThreads();
    }

    /**
     * Only empties the box; an active search stays applied.
     */
    public void onTextClearClick(View view) {
        etSearchThread.setText("");
    }

    public void onSearchResultBack(View view) {
        showAllThreads();
    }

    /**
     * Rows read mHistory directly, so any change to it needs a notify afterwards, which
     * showHistory does.
     */
    private class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            // A tap puts the word in the box and searches it, which also moves it to the top of
            // the history.
            view.setOnClickListener(v -> {
                String keyword = ((TextView) v).getText().toString();
                etSearchThread.setText(keyword);
                search(keyword);
            });
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(mHistory.get(position));
        }

        @Override
        public int getItemCount() {
            return mHistory.size();
        }
    }
}
