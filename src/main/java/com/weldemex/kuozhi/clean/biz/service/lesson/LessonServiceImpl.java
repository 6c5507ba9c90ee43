package com.weldemex.kuozhi.clean.biz.service.lesson;

import com.weldemex.kuozhi.clean.api.CourseApi;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.entity.lesson.LessonItem;

import rx.Observable;

public class LessonServiceImpl implements LessonService {

    @Override
    public Observable<LessonItem> getLesson(int lessonId, String token) {
        // A fresh HttpUtils for each call keeps this token off other requests. A null token adds
        // no header, and the default mapi_v2 base is used because baseOnApi is not called.
        return HttpUtils.getInstance().addTokenHeader(token)
                .createApi(CourseApi.class)
                .getLesson(lessonId)
                .compose(RxUtils.switch2Main());
    }
}
