/*
 * Loads a classroom and its course list in two independent requests on one CourseApi, then shows
 * the title and a tappable list of course titles. Each SubscriberProcessor adds itself to
 * mSubscriptions in its constructor, which is how onDestroy reaches both requests.
 */
package com.weldemex.kuozhi.clean.module.classroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.CourseApi;
import com.weldemex.kuozhi.clean.bean.Classroom;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.course.CourseProjectActivity;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import utils.ToastUtils;

/**
 * A classroom: its title and its courses; a course opens on a tap.
 */
public class ClassroomActivity extends BaseActivity {

    private static final String CLASSROOM_ID = "classroom_id";

    /**
     * Both requests join this list through the SubscriberProcessor constructor; nothing removes
     * them, and onDestroy unsubscribes each one.
     */
    private final List<Subscription> mSubscriptions = new ArrayList<>();

    public static void launch(Context context, int classroomId) {
        Intent intent = new Intent(context, ClassroomActivity.class);
        intent.putExtra(CLASSROOM_ID, classroomId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroom);
        // Without the extra, the id is 0 and is requested as is.
        int classroomId = getIntent().getIntExtra(CLASSROOM_ID, 0);
        // The token comes from the inherited app field. A null token sends no auth header, and the
        // default mapi_v2 base is used.
        CourseApi api = HttpUtils.getInstance().addTokenHeader(app.token).createApi(CourseApi.class);
        // The two requests are not ordered, so the title and the list may appear in either order.
        api.getClassroom(classroomId)
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<Classroom>(mSubscriptions) {
                    @Override
                    public void onNext(Classroom classroom) {
                        setTitle(classroom.title);
                    }

                    @Override
                    public void onError(String message) {
                        // A server error body arrives here as its message; any other failure
                        // arrives as the exception's message.
                        ToastUtils.show(ClassroomActivity.this, message);
                    }
                });
        // This subscriber does not override onError, so a failed course load falls to the default
        // onError(String), which shows nothing.
        api.getClassroomCourses(classroomId)
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<List<CourseProject>>(mSubscriptions) {
                    @Override
                    public void onNext(List<CourseProject> courses) {
                        List<String> titles = new ArrayList<>();
                        for (CourseProject course : courses) {
                            titles.add(course.title);
                        }
                        ListView listView = findViewById(R.id.lv_courses);
                        // titles is built in the order of courses, so a list position indexes the
                        // same course in courses.
                        listView.setAdapter(new ArrayAdapter<>(ClassroomActivity.this, android.R.layout.simple_list_item_1, titles));
                        listView.setOnItemClickListener((parent, view, position, id) ->
                                CourseProjectActivity.launch(ClassroomActivity.this, courses.get(position).id, false));
                    }
                });
    }

    @Override
    public void onReceiveStickyMessage(MessageEvent messageEvent) {
        super.onReceiveStickyMessage(messageEvent);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribed subscribers get no further onNext or onError, so late responses do not
        // update the destroyed screen.
        for (Subscription subscription : mSubscriptions) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
